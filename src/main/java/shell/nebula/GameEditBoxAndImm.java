/*
 * Shows a titleless dialog holding a single-line text field with the soft keyboard forced visible,
 * and hands the typed text to native code on the GL thread when the user confirms. The constructor
 * builds everything. show opens the dialog and requests the keyboard. closeKeyboardClient hides
 * the keyboard and dismisses the dialog, and the confirm handler calls it too.
 */
package shell.nebula;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import shell.nebula.opengles.NebulaGameGLSurfaceView;

/**
 * 游戏输入框：单行编辑框加软键盘，完成时把文字在 GL 线程交给引擎
 */
public class GameEditBoxAndImm {
    private final Dialog mDialog;
    private final EditText mEditText;
    private final InputMethodManager mImm;

    public GameEditBoxAndImm(Context context, String title, String message, int inputMode, int inputFlag, int returnType, int maxLength) {
        mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mEditText = new EditText(context);
        mEditText.setSingleLine();
        // The done action makes the keyboard send IME_ACTION_DONE, and NO_EXTRACT_UI keeps the
        // full-screen landscape editor from replacing the dialog.
        mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        if (maxLength > 0) {
            // A maxLength of zero or less leaves the length unlimited.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 软键盘的完成键（event 为 null）或回车键按下
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Read on the UI thread before queuing, because the view must not be touched
                    // from the GL thread.
                    final String text = v.getText().toString();
                    NebulaGameGLSurfaceView.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            setEditTextDialogResult(text);
                        }
                    });
                    // Dismissed after queuing, since the captured string no longer depends on the
                    // view.
                    closeKeyboardClient();
                }
                // Returning true consumes every action, including the Enter key-up, so the default
                // editor handling does not run.
                return true;
            }
        });
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mEditText);
        // Asks for the keyboard as soon as the dialog window gains focus.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public static native void setEditTextDialogResult(String text);

    public void show() {
        mDialog.show();
        // Focus comes first so that showSoftInput has a focused view to attach to; the window's
        // soft input mode also requests the keyboard.
        mEditText.requestFocus();
        mImm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void closeKeyboardClient() {
        // Uses the field's window token, so it runs before dismiss while the window still exists.
        mImm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        mDialog.dismiss();
    }
}
