/*
 * Builds an in-app log console as a RelativeLayout: a small right-aligned button that opens a
 * hidden panel holding a module list, a tab indicator and a ViewPager of log pages. The panel is
 * inflated from a layout resource looked up by name, or built in code as a ConsoleLayout if that
 * fails. setTabs must run before initData or addLog, because the ConsoleAdapter is created there;
 * until then logs reach only the log file. Opening, hiding and clearing are reported through
 * OnConsoleClickListener.
 */
package com.brimemex.tool.console.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brimemex.tool.console.adapter.ConsoleAdapter;
import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.model.ConsoleLog;
import com.brimemex.tool.console.utils.DrawableUtil;
import com.brimemex.tool.console.utils.LogFileUtil;
import com.brimemex.tool.console.utils.RUtil;
import com.brimemex.tool.console.utils.ResManager;

import java.util.List;

public class ConsoleView extends RelativeLayout {

    /**
     * Root of the panel; it starts GONE and showConsole always sets it to the opposite visibility
     * of mConsoleBtn.
     */
    private RelativeLayout mConsoleLayout;
    private TextView mClearBtn;

    private ViewPager mViewPager;

    private TextView mConsoleBtn;
    private TextView mHideBtn;

    private ConsoleModuleView mConsoleModuleView;

    private ConsoleTabPagerIndicator mTabPagerIndicator;

    /**
     * Optional; when null, opening and hiding still work but the clear button does nothing.
     */
    private OnConsoleClickListener onConsoleClickListener;
    private Context mContext;
    /**
     * Null until the first setTabs call; initData and addLog skip the pager while it is null.
     */
    private ConsoleAdapter mConsoleAdapter;
    public ConsoleView(Context context) {
        this(context, null);
    }

    public ConsoleView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ConsoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint({"InflateParams", "CutPasteId"})
    private void init(Context context) {
        mContext = context;
        try {
            // The layout is resolved by name at run time, so a missing resource, a root that is
            // not a RelativeLayout, or a missing child in initUI all land in the catch below.
            int resourceId = RUtil.getResLayoutId(context, "console");
            PLog.d("resourceId = " + resourceId);
            // With no parent passed, the XML root's layout_ attributes are ignored, and addView
            // later gives it default RelativeLayout params.
            mConsoleLayout = (RelativeLayout) LayoutInflater
                    .from(context).inflate(resourceId, null, false);
            initUI();
        } catch (Exception e) {
            e.printStackTrace();
            PLog.e(e.toString());
            // Fallback: the panel is built in code and the module view, pager and indicator are
            // re-read from it, replacing any set from the failed inflate; the clear and hide
            // buttons are not looked up here.
            mConsoleLayout = new ConsoleLayout(context);
            mConsoleModuleView = ((ConsoleLayout)mConsoleLayout).getConsoleModuleView();
            mViewPager = ((ConsoleLayout) mConsoleLayout).getViewPager();
            mTabPagerIndicator = ((ConsoleLayout) mConsoleLayout).getConsoleTabPagerIndicator();
        }
        // Hidden first, so only the open button shows until it is tapped.
        mConsoleLayout.setVisibility(GONE);
        addView(mConsoleLayout);

        mConsoleBtn = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ResManager.getInstance().getDimen(context, "console_margin_right");
        // Pins the open button to the parent's right edge, offset by the console_margin_right
        // dimension.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mConsoleBtn.setLayoutParams(layoutParams);
        mConsoleBtn.setGravity(Gravity.CENTER);
        mConsoleBtn.setText(ResManager.getInstance().getString(context, "console_name"));
        mConsoleBtn.setTextColor(Color.WHITE);
        mConsoleBtn.setTextSize(ResManager.getInstance().getDimen(context, "log_console_text_size_btn", false));
        int padding_v = ResManager.getInstance().getDimen(context, "console_padding_v");
        int padding_h = ResManager.getInstance().getDimen(context, "console_padding_h");
        mConsoleBtn.setPadding(padding_h, padding_v, padding_h, padding_v);
        // View.setBackground needs API 16; below that the button gets no custom background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mConsoleBtn.setBackground(DrawableUtil.getConsoleButtonBackground(context));
        }
        // Added after the panel, so it is drawn above the panel.
        addView(mConsoleBtn);
        mConsoleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsole(true);
            }
        });
    }

    /**
     * Finds the panel's children by id names resolved at run time; if the clear or hide button is
     * missing, setting its listener throws and init falls back to ConsoleLayout.
     */
    private void initUI() {
        mConsoleModuleView = mConsoleLayout.findViewById(RUtil.getResViewId(getContext(), "log_console_module"));
        mViewPager = mConsoleLayout.findViewById(RUtil.getResViewId(getContext(),"console_viewpager"));
        mTabPagerIndicator = mConsoleLayout.findViewById(RUtil.getResViewId(getContext(), "console_tab_indicator"));
        mClearBtn = mConsoleLayout.findViewById(RUtil.getResViewId(getContext(), "console_clear"));
        mHideBtn = mConsoleLayout.findViewById(RUtil.getResViewId(getContext(), "console_hide"));
        mClearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, then the current adapter's logs are cleared; with no
                // listener set, neither happens.
                if (onConsoleClickListener != null) {
                    onConsoleClickListener.onClear();
                    ConsoleAdapter adapter = (ConsoleAdapter) mViewPager.getAdapter();
                    if (adapter != null) {
                        adapter.clearLog();
                    }
                }
            }
        });

        mHideBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsole(false);
            }
        });
    }

    /**
     * Names are added in array order; the array must not be null, while a null module view just
     * skips every entry.
     */
    public void setModules(String[] modules) {
        for (String module : modules) {
            if (mConsoleModuleView != null) {
                mConsoleModuleView.addModule(module);
            }

        }
    }

    /**
     * Only the first call creates the adapter and binds the indicator to the pager; later calls
     * only update the indicator's tabs, and the adapter keeps the tab list it was built with.
     */
    public void setTabs(String[] tabs) {
        if (mConsoleAdapter == null) {
            mConsoleAdapter = new ConsoleAdapter(mContext, tabs);
            mViewPager.setAdapter(mConsoleAdapter);
            mTabPagerIndicator.setViewPager(mViewPager);
        }
        mTabPagerIndicator.setTabs(tabs);
    }

    /**
     * Loads a batch of earlier logs into the pager; ignored if setTabs has not run yet.
     */
    public void initData(List<ConsoleLog> list) {
        if (mConsoleAdapter != null) {
            mConsoleAdapter.addLog(list);
        }
    }
    /**
     * open=true hides the button and shows the panel on a gray backdrop; open=false restores the
     * button and a transparent background. The listener, if any, gets the same flag.
     */
    private void showConsole(boolean open) {
        mConsoleBtn.setVisibility(open ? GONE : VISIBLE);
        mConsoleLayout.setVisibility(open ? VISIBLE : GONE);
        setBackgroundColor(open ? Color.GRAY : Color.TRANSPARENT);

        if (onConsoleClickListener != null) {
            onConsoleClickListener.onConsole(open);
        }
    }

    private void switchTab(int index) {

    }

    /**
     * The file write happens whether or not the adapter exists, so logs added before setTabs are
     * kept only in the file; it uses the application context.
     */
    public void addLog(ConsoleLog log) {
        if (mConsoleAdapter != null) {
            mConsoleAdapter.addLog(log);
        }
        LogFileUtil.printLogToFile(getContext().getApplicationContext(), log);
    }

    public void setOnConsoleClickListener(OnConsoleClickListener listener) {
        this.onConsoleClickListener = listener;
    }
    /**
     * onConsole fires on every open and close; onClear fires before the adapter is cleared.
     */
    public interface OnConsoleClickListener {
        void onConsole(boolean open);
        void onClear();
    }
}
