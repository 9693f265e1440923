/*
 * Bridges calls from the native game engine to Android services, platform SDK wrappers and the
 * game's own views. Most entry points post their work to the UI thread through
 * GameContext.HANDLER. Results meant for native code go back on the GL thread through
 * GAME_VIEW.queueEvent or NebulaGameGLSurfaceView.runOnGLThread. Slow native jobs such as the
 * server list, hero info, resource updates and file downloads run on a new background thread,
 * which either flips a completion flag for native code to poll or posts a native callback. Shared
 * state lives in static fields here and in GameContext: login flags, the back-key result,
 * screenshot request flags and the stored MD5 values of media paks that decide whether a pak must
 * be downloaded.
 */
package shell;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pg1.ttngh.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import shell.nebula.GameCGPlayer;
import shell.nebula.GameEditBoxAndImm;
import shell.nebula.GameVideoPlayer;
import shell.nebula.opengles.NebulaGameGLRenderer;
import shell.nebula.opengles.NebulaGameGLSurfaceView;
import shell.support.AppUtil;
import shell.thirdpart.PWRDPassLinkedWebClient;
import shell.thirdpart.PWRDWebActivitySDK;
import shell.thirdpart.QCloudService;

/**
 * java调用本地重要函数
 *
 */
public class NativeCallJava {
    /**
     * Copied from GameContext.CHANNEL_SUB once, when the class is initialized. A later change to
     * GameContext.CHANNEL_SUB does not reach this field, and GetChannelSubID returns this copy.
     */
    public static String CHANNEL_SUB_ID = GameContext.CHANNEL_SUB;
    //系统SDK版本号
    public static int currentSDKVersion = Build.VERSION.SDK_INT;
    //发送URL
    public static Runnable sendUrlRunnable = null;

    /**
     * 锁住线程
     */
    public static boolean lockThread = false;
    /**
     * String written by SetBackResult and read by GetBackResult. It is null until the first set.
     */
    public static String m_BackResult = null;
    /**
     * Flag paired with m_BackResult. It is written by SetBackResultSuf, read by GetBackResultSuf
     * and starts as false.
     */
    public static boolean m_BackResultSuf = false;
    /**
     * Wall-clock milliseconds of the last playMedia call that was allowed to start playback. It
     * starts at 0, so the first call passes the 2-second gate.
     */
    public static long MEDIA_START_TIME = 0L;

    /**
     * 显示自定义编辑框
     */
    public static void showMyEditTextDialog() {
        // The edit box is built and shown on the UI thread. Each call creates a new
        // GameEditBoxAndImm and replaces the reference held in GameContext.
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                GameContext.GAME_EDIT_BOX_AND_IMM = new GameEditBoxAndImm(GameContext.CONTEXT, "", "", 6, 1, 0, 0);
                GameContext.GAME_EDIT_BOX_AND_IMM.show();
            }
        });
    }

    /**
     * 解压文件夹
     *
     * @param zipFileString 待解压文件
     * @param outPathString 提出路径
     * @return 解压结果
     */
    public static boolean unZipFolder(String zipFileString, String outPathString) {
        // Progress is reported to the download task before extraction begins, and only when that
        // task exists.
        if (GameContext.TASK_VERSION_AND_DOWNLOAD != null) {
            GameContext.TASK_VERSION_AND_DOWNLOAD.unzipPublishProgress();
        }
        // Any exception from AppUtil.unZipFolder is printed and reported to the caller as false.
        try {
            return AppUtil.unZipFolder(zipFileString, outPathString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 复制文件
     *
     * @param resPath    资源文件路径
     * @param targetPath 目标文件路径
     * @return 复制完成
     */
    public static boolean copyFile(String resPath, String targetPath) {
        return AppUtil.copyFile(resPath, targetPath);
    }

    /**
     * 设置动画1号Pak的MD5值
     *
     * @param pak1md5 动画1号Pak的MD5值
     */
    public static void setMedia1PakMD5(String pak1md5) {
        // commit() writes synchronously, so the MD5 is stored before this returns.
        // checkPreNeedDownload and checkPreNeedDownloadNew read these keys.
        GameContext.SHELL_SP.edit().putString("media1Md5", pak1md5).commit();
    }

    /**
     * 设置动画2号Pak的MD5值
     *
     * @param pak2md5 动画2号Pak的MD5值
     */
    public static void setMedia2PakMD5(String pak2md5) {
        GameContext.SHELL_SP.edit().putString("media2Md5", pak2md5).commit();
    }

    /**
     * 设置动画4号Pak的MD5值
     *
     * @param pak2md5 动画4号Pak的MD5值
     */
    public static void setMedia4PakMD5(String pak2md5) {
        GameContext.SHELL_SP.edit().putString("media4Md5", pak2md5).commit();
    }

    /**
     * 判断精简包是否需要下载
     *
     * @return 需要下载
     */
    public static boolean checkPreNeedDownload() {
        // A download is needed when the key is absent, when its value is empty, or when
        // base/Media1.pak is missing under PATH_APP_INSIDE. The stored MD5 is never compared
        // against the file's contents.
        if (!GameContext.SHELL_SP.contains("media1Md5")) {
            return true;
        }
        String md5 = GameContext.SHELL_SP.getString("media1Md5", "");
        if (md5.isEmpty()) {
            return true;
        }
        File media1Save = new File(GameContext.PATH_APP_INSIDE + "base/Media1.pak");
        return !media1Save.exists();
    }

    /**
     * 判断精简包是否需要下载
     *
     * @return 需要下载
     */
    public static boolean checkPreNeedDownloadNew(int mediaType) {
        String md5key = "";
        String pakPath = "";
        // Only types 1 and 4 are mapped to a preference key and a pak path. After the switch, the
        // checks run in the same order as in checkPreNeedDownload.
        switch (mediaType) {
            case 1:
                md5key = "media1Md5";
                pakPath = "base/Media1.pak";
                break;
            case 4:
                md5key = "media4Md5";
                pakPath = "base/Media4.pak";
                break;
            default:
                break;
        }

        if (!GameContext.SHELL_SP.contains(md5key)) {
            return true;
        }
        String md5 = GameContext.SHELL_SP.getString(md5key, "");
        if (md5.isEmpty()) {
            return true;
        }

        File mediaSave = new File(GameContext.PATH_APP_INSIDE + pakPath);
        return !mediaSave.exists();
    }

    /**
     * 输出调试日志
     *
     * @param log 调试信息
     */
    public static void lordLog(String log) {
        Log.e("xxa",log);
    }

    /**
     * 隐藏键盘
     */
    public static void closeKeyboard() {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The edit box is null until one has been created, for example by
                // showMyEditTextDialog. Closing the keyboard without one does nothing.
                if (GameContext.GAME_EDIT_BOX_AND_IMM != null) {
                    GameContext.GAME_EDIT_BOX_AND_IMM.closeKeyboardClient();
                }
            }
        });
    }

    /**
     * 获取电池电量
     *
     * @return 电池电量
     */
    public static int getBatteryLevel() {
        // Returns the cached GameContext.BATTERY_LEVEL and does not query the system, so the value
        // is whatever was last stored there.
        return GameContext.BATTERY_LEVEL;
    }

    /**
     * 震动0.5秒
     */
    public static void gameVibration() {
        // The vibration is started from the UI thread and lasts 500 ms.
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                ((Vibrator) GameContext.CONTEXT.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500L);
            }
        });
    }

    /**
     * 跳转到指定URL地址
     *
     * @param url        URL
     * @param _typeOrder 跳转类型
     */
    public static void goToUrl(final String url, final int _typeOrder) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The URL is stored in GameContext before the switch. Types 1 and 2 pass no URL to
                // openGameWebView, so this field is the only place the call leaves it. Any other
                // type only stores the URL.
                GameContext.HTTP_REQUEST_URL = url;
                switch (_typeOrder) {
                    case 0://默认浏览器打开
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(GameContext.HTTP_REQUEST_URL));
                        GameContext.CONTEXT.startActivity(intent);
                        break;
                    case 1://游戏头打开
                        AppUtil.openGameWebView(null);
                        break;
                    case 2://pwrd SDK打开
                        AppUtil.openGameWebView(new PWRDPassLinkedWebClient());
                        break;
                }
            }
        });
    }

    /**
     * 限制帧数和屏幕亮度
     *
     * @param fps        帧数
     * @param brightness 亮度
     */
    public static void limitframe(int fps, float brightness) {
        // Converts frames per second into nanoseconds per frame. For example, 30 fps gives
        // 1.0/30*1e9, which is about 33,333,333 ns. With fps 0 the double division yields
        // Infinity, and the cast turns that into Long.MAX_VALUE.
        NebulaGameGLRenderer.sAnimationInterval = (long) (1.0 / fps * 1000000000.0);
        AppUtil.setBrightness(GameContext.CONTEXT, brightness);
    }

    /**
     * 获取屏幕亮度
     *
     * @return 返回屏幕亮度
     */
    public static float Getbright() {
        return AppUtil.getBrightness(GameContext.CONTEXT);
    }

    /**
     * 获取CPU时钟周期数
     *
     * @return 返回CPU时钟周期数
     */
    public static int getCPUTickCount() {
        // Returns the renderer's INTERVAL truncated to int, except that 1000 is returned whenever
        // GUARD_STATUS_ON_RESUME is set.
        int ret = (int) NebulaGameGLRenderer.INTERVAL;
        if (GameContext.GUARD_STATUS_ON_RESUME) {
            ret = 1000;
        }
        return ret;
    }

    /**
     * 退出游戏
     */
    public static void exitGame() {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Exit is handled by AppUtil.restartAPP on the UI thread, not by finishing the
                // activity here.
                AppUtil.restartAPP(GameContext.CONTEXT);
            }
        });
    }

    /**
     * 获取网络状态
     */
    public static int getConnectedState() {
        // Result codes are 0 when there is no active network or it is not connected, 1 for Wi-Fi,
        // and 2 for any other connected type, ethernet and mobile included.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) GameContext.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        int state;
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            switch (mNetworkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    state = 1;
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                case ConnectivityManager.TYPE_MOBILE:
                default:
                    state = 2;
            }
        } else {
            state = 0;
        }
        return state;
    }

    /////////////////// 账号相关操作 //////////////////////////////////////////////////////////////////

    /**
     * 切换账号弹登陆框
     *
     * @param _typeOrder 操作类型
     */
    public static void popupLogin(final int _typeOrder) {
        // Login runs on the UI thread one second after the call. Each call queues its own delayed
        // login, so two calls within the delay produce two login requests.
        GameContext.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                GameContext.SDK.login(GameContext.CONTEXT, _typeOrder);
            }
        }, 1000);
    }

    /**
     * 登出
     */
    public static void backToLogin() {
        // Logout is likewise delayed, here by 500 ms, and runs on the UI thread.
        GameContext.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                GameContext.SDK.logout(GameContext.CONTEXT);
            }
        }, 500);
    }

    /**
     * 判断是否已用SDK登录
     */
    public static boolean IsLoginSuccess() {
        // IsLoginSuccess and SetLoginSuccess read and write GameContext.USER_LOGIN.
        // IsUsePopUpLogin and SetUsePopUpLogin do the same for GameContext.GAME_LOGIN.
        return GameContext.USER_LOGIN;
    }

    /**
     * 判断需不需要用SDK登录
     */
    public static boolean IsUsePopUpLogin() {
        return GameContext.GAME_LOGIN;
    }

    /**
     * 设置是否已用SDK登陆
     *
     * @param is 是否登陆成功
     */
    public static void SetLoginSuccess(boolean is) {
        GameContext.USER_LOGIN = is;
    }

    /**
     * 设置是否使用SDK登陆
     *
     * @param is 是否使用SDK登陆
     */
    public static void SetUsePopUpLogin(boolean is) {
        GameContext.GAME_LOGIN = is;
    }

    /**
     * 购买过程
     */
    public static void gamePay(final String produceId, final String produceName, final int money, final String roleId, final int serverId) {
        // All purchase arguments are forwarded unchanged to the SDK on the UI thread, and nothing
        // is returned to the caller.
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                GameContext.SDK.pay(GameContext.CONTEXT, produceId, produceName, money, roleId, serverId);
            }
        });
    }

    public static boolean getIsSmall() {
        // True only when the resource type is RES_CDN.
        return GameContext.GAME_RES_TYPE.equals(GameContext.GameResType.RES_CDN);
    }

    public static boolean getIsOBB() {
        return true;
    }

    public static String getAnnouncementContent() {
        return "";
    }

    public static void getServerXml() {
    }

    /**
     * Native overload, separate from the Java method of the same name that takes no arguments.
     * DownLoadSeverList calls it with 2.
     */
    public static native void getServerXml(int nType);

    public static boolean GetIsForceUpdate() {
        return false;
    }

    public static void DownLoadHeroInfo() {
        // A new thread clears heroInfoFinish, runs the native getRoleMsg and then sets the flag.
        // IsDownLoadHeroInfoComplete lets native code poll for completion.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtil.heroInfoFinish = false;
                getRoleMsg();
                AppUtil.heroInfoFinish = true;
            }
        }).start();
    }

    public static void DownLoadSeverList() {
        // Same pattern as DownLoadHeroInfo, using serverListFinish and the native getServerXml(2).
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtil.serverListFinish = false;
                getServerXml(2);
                AppUtil.serverListFinish = true;
            }
        }).start();
    }

    public static boolean IsDownLoadHeroInfoComplete() {
        return AppUtil.heroInfoFinish;
    }

    public static native void getRoleMsg();

    public static boolean IsDownLoadSeverListComplete() {
        return AppUtil.serverListFinish;
    }

    public static void PthreadDownMessage(String str) {
    }

    public static void ShowKF(int x, int y, String roleName) {

    }

    public static void startBeautifulGirls(String humanName, String humanId, String roomId) {
    }

    public static void stopBeautifulGirls() {
    }

    public static void sendBeautifulGirlsMsg(String msg) {
    }

    public static void requestBeautifulGirlsRoom(String humanName, String humanId) {
    }

    public static void sendBeautifulGirlsGift(String playerName, String giftName, int giftCount, String qudao, String serverName, String leaveMsg, String giftId) {
    }

    //播放动画

    /**
     * 播放指定视频
     *
     * @param fileName  文件名
     * @param movieType 动画类型
     */
    public static void PlayMovie(final String fileName, final int movieType) {
        // Movies are looked up in the "bank" folder under PATH_APP_INSIDE, for example
        // PATH_APP_INSIDE + "bank/" + fileName.
        String filePath = GameContext.PATH_APP_INSIDE + "bank" + File.separator + fileName;
        playMedia(filePath, fileName, movieType);
    }

    /**
     * 播放媒体文件，两次播放间隔不足2秒时停止播放
     *
     * @param filePath  文件路径
     * @param fileName  文件名
     * @param movieType 动画类型
     */
    private static void playMedia(final String filePath, final String fileName, final int movieType) {
        long timeNow = System.currentTimeMillis();
        long timeDiff = timeNow - MEDIA_START_TIME;
        // A call within 2000 ms of the last accepted start stops the current movie instead of
        // starting a new one, and MEDIA_START_TIME is left unchanged. For example, a start at
        // t=10,000 followed by a call at 11,500 (difference 1,500) stops playback. A call at
        // 12,100 (difference 2,100) then starts playback and resets the time.
        if (timeDiff < 2000) {
            GameVideoPlayer.stopMovie();
        } else {
            MEDIA_START_TIME = timeNow;
            // Type 3 goes to a new GameCGPlayer only when none is active. A type-3 call while a CG
            // player exists falls through to the GameVideoPlayer path.
            if (movieType == 3 && GameContext.GAME_CG_PLAYER == null) {
                GameContext.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the CG player finishes, its callback stops GameVideoPlayer on the
                        // GL thread. It then clears GAME_CG_PLAYER so that the next type-3 request
                        // can create a fresh player.
                        GameContext.GAME_CG_PLAYER = new GameCGPlayer(new Runnable() {
                            @Override
                            public void run() {
                                GameContext.GAME_VIEW.queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        GameVideoPlayer.stopMovie();
                                    }
                                });
                                GameContext.GAME_CG_PLAYER = null;
                            }
                        });
                        GameContext.GAME_CG_PLAYER.play();
                    }
                });
            } else {
                GameContext.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // A single GameVideoPlayer is created lazily and reused for every later
                        // non-CG playback.
                        if (GameContext.VIDEO_VIEW == null) {
                            GameContext.VIDEO_VIEW = new GameVideoPlayer();
                        }
                        GameContext.VIDEO_VIEW.playMedia(filePath, fileName, movieType);
                    }
                });
            }
        }
    }

    /**
     * 显示视频跳过
     */
    public static void showMovieSkipButton() {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (GameContext.VIDEO_VIEW != null) {
                    GameContext.VIDEO_VIEW.showMovieSkipButton();
                }
            }
        });
    }

    //播放动画
    public static void playVideo(final String fileName) {
        // The argument is used as the full file path, with an empty file name and movie type 0.
        // The same 2-second gate in playMedia applies.
        playMedia(fileName, "", 0);
    }

    /**
     * 全屏截图
     *
     * @param saveName 文件名
     * @return 返回截图路径
     */
    public static String screenShot(String saveName) {
        // No capture happens here. The call sets type "1", the request flag and the save name for
        // whatever code reads IS_TAKE_PIC, and returns an empty string at once.
        GameContext.SCREEN_TYPE = "1";
        GameContext.IS_TAKE_PIC = true;
        GameContext.SCREEN_SAVE_NAME = saveName;
        return "";
    }

    //获取圆形图片
    public static String getCircularImage(String imagePath, String romImageName, String romTempCircularImageName) {
        try {
            // The folder and file names are joined by plain concatenation, so imagePath must end
            // with a separator. The method returns the name of the saved circular image, not its
            // path, or "" when any step throws.
            Bitmap circularBitmap = AppUtil.create11Bitmap(imagePath + romImageName);
            String tempCircularImagePath = imagePath + romTempCircularImageName;
            AppUtil.saveBitmap(GameContext.CONTEXT, circularBitmap, imagePath, romTempCircularImageName);
            BaseActivity.imageAddFile(tempCircularImagePath);

            // The bitmap is recycled only after it has been saved and registered.
            circularBitmap.recycle();
            return romTempCircularImageName;
        } catch (Exception e) {
            Log.e("XXAJH", e.getMessage());
            return "";
        }
    }

    /**
     * 获取缩略图片
     *
     * @param imageFolder 图片路径
     * @param romImgName  图片名
     * @param thumbName   缩略图名
     * @param fileType    文件类型
     * @return 图片名
     */
    public static String getThumbnailImage(String imageFolder, String romImgName, String thumbName, int fileType) {
        // 位图本地路径
        try {
            String imgPath = imageFolder + romImgName;
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // ARGB_4444 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves
            // the memory of the decoded source before scaling.
            opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            Bitmap srcBitmap = BitmapFactory.decodeFile(imgPath, opt);

            // thumbPath is only passed to BaseActivity.imageAddFile. saveBitmap receives the
            // folder and the name separately.
            String thumbPath = imageFolder + File.separator + thumbName;

            int rec_w = GameContext.IMG_RECTANGLE_W_SMALL;
            int rec_h = GameContext.IMG_RECTANGLE_H_SMALL;
            // fileType 0 selects the large rectangle size, and any other value keeps the small
            // one. createScaledBitmap stretches to exactly these dimensions without preserving
            // aspect ratio.
            if (fileType == 0) {
                rec_w = GameContext.IMG_RECTANGLE_W;
                rec_h = GameContext.IMG_RECTANGLE_H;
            }
            Bitmap rectangleBitmap = Bitmap.createScaledBitmap(srcBitmap, rec_w, rec_h, true);

            AppUtil.saveBitmap(GameContext.CONTEXT, rectangleBitmap, imageFolder, thumbName);
            BaseActivity.imageAddFile(thumbPath);

            // Both the source bitmap and the scaled bitmap are recycled after saving. Only the
            // thumbnail name is returned.
            srcBitmap.recycle();
            rectangleBitmap.recycle();
            return thumbName;
        } catch (Exception e) {
            Log.e("XXAJH", e.getMessage());
            return "";
        }
    }

    /**
     * 保存图片到相册
     */
    public static boolean savePhoto(int saveType, final String fileDir, final String fileName) {
        // Only saveType 8 does any work, yet the method returns true for every type. The real
        // outcome arrives later through the native sendPhoneAlbumSaveResult.
        if (saveType == 8) {
            GameContext.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // insertImage copies the file at fileDir into the media store under
                        // fileName. It returns the new content URI as a string, or null on
                        // failure, and throws FileNotFoundException when the source is missing.
                        final String res = MediaStore.Images.Media.insertImage(GameContext.CONTEXT.getContentResolver(), fileDir, fileName, null);
                        // 最后通知图库更新
                        if (res != null) GameContext.CONTEXT.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(res)));
                        // Results go back through queueEvent so the native callback runs on the GL
                        // thread. It receives "1" after insertion, or "0" when the insert fails
                        // (null) or the source file is not found.
                        GameContext.GAME_VIEW.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                sendPhoneAlbumSaveResult(res != null ? "1" : "0");
                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        GameContext.GAME_VIEW.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                sendPhoneAlbumSaveResult("0");
                            }
                        });
                    }
                }
            });
        }
        return true;
    }

    /**
     * 获取图片宽度
     */
    public static float getImgWidth(String imgPath) {
        float width = 0;
        File f = new File(imgPath);
        // Returns 0 when the file does not exist. Otherwise the whole bitmap is decoded just to
        // read its width and is then recycled.
        if (f.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            width = bitmap.getWidth();
            bitmap.recycle();
        }
        return width;
    }

    /**
     * 获取图片高度
     */
    public static float getImgHeight(String imgPath) {
        float height = 0;
        File f = new File(imgPath);
        // Same approach as getImgWidth, but the height is read.
        if (f.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            height = bitmap.getHeight();
            bitmap.recycle();
        }
        return height;
    }

    /**
     * 复制到剪切板
     *
     * @param str 剪切板内容
     */
    public static void copyToPasteBoard(final String str) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) GameContext.CONTEXT.getSystemService(Context.CLIPBOARD_SERVICE);
                // The text is placed on the clipboard as plain text with the label "game",
                // replacing the current primary clip.
                ClipData mClipData = ClipData.newPlainText("game", str);
                cm.setPrimaryClip(mClipData);
            }
        });
    }

    /**
     * sdk上传data录入接口
     *
     * @param type 上报类型
     */
    public static void submitUserInfo(final int type, final String roleId, final String roleName, final String serverId,
                                      final String serverName, final int roleLevel, final int vipLevel, final String unionName,
                                      final String balance) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The role and server details are forwarded unchanged to the SDK on the UI thread.
                // type selects the kind of report.
                GameContext.SDK.submitUserInfo(GameContext.CONTEXT, type, roleId, roleName, serverId, serverName,
                        roleLevel, vipLevel, unionName, balance);
            }
        });
    }

    //////////////////////////////////主动返回确定的点击状态///////////////////////////////////////////////////////////////////////////

    /**
     * 设置主动返回确定的点击状态
     */
    public static void SetBackResult(String m_Result) {
        // m_BackResult and m_BackResultSuf are plain static fields. Their getters and setters do
        // no validation or synchronization.
        m_BackResult = m_Result;
    }

    /**
     * 得到主动返回确定的点击状态
     */
    public static String GetBackResult() {
        return m_BackResult;
    }

    /**
     * 得到返回点击确定的状态
     */
    public static boolean GetBackResultSuf() {
        return m_BackResultSuf;
    }

    /**
     * 设置返回点击确定的状态
     */
    public static void SetBackResultSuf(boolean m_Result) {
        m_BackResultSuf = m_Result;
    }

    /**
     * 指定区域截图
     */
    public static void screenShotFun() {
        // Requests a capture of type "3". SCREEN_SAVE_NAME is left as the last value set by
        // screenShot or screenShotAndShare.
        GameContext.SCREEN_TYPE = "3";
        GameContext.IS_TAKE_PIC = true;
    }

    /**
     * 指定区域截图分享
     */
    public static void screenShotAndShare(String saveName) {
        // Requests a capture of type "2" with the given save name. As with screenShot, the actual
        // work happens where IS_TAKE_PIC is read.
        GameContext.SCREEN_TYPE = "2";
        GameContext.IS_TAKE_PIC = true;
        GameContext.SCREEN_SAVE_NAME = saveName;
    }

    /**
     * 设置微信Share接口
     */
    public static void setWeiXinShareFun(final String title, final String description, final String thumbName, final String thunImg, final int isShareTag) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * 设置FB的分享
     */
    public static void fbShareLink(final String routeURL, final String routeTitle, final String routeDescription, final String routeImage, final String specialName) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void shareByType(final int shareType, final String skey, final String paramStr) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The share type is recorded in GameContext before the SDK call, so it is set even
                // if the SDK call fails.
                GameContext.SHARE_TYPE = shareType;
                GameContext.SDK.shareByType(shareType, skey, paramStr);
            }
        });
    }

    public static void analysisEvent(final String key, final String mparamStr) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // If no analytics SDK is configured, the event is dropped without any error.
                // analysisEvent and shellAnalysisEvent both use logEvent.
                if (GameContext.ANALYTICS_SDK != null) {
                    GameContext.ANALYTICS_SDK.logEvent(key, mparamStr);
                }
            }
        });
    }

    public static void analysisEventAD(final String key, final String value) {
        //投放渠道接入的统计
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (GameContext.ANALYTICS_SDK != null) {
                    // analysisEventAD and analysisEventVn both forward to logEventAD with the same
                    // arguments.
                    GameContext.ANALYTICS_SDK.logEventAD(key, value);
                }
            }
        });
    }

    /**
     * 第三方统计词条上报接口
     */
    public static void analysisEventVn(final String key, final String value) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (GameContext.ANALYTICS_SDK != null) {
                    GameContext.ANALYTICS_SDK.logEventAD(key, value);
                }
            }
        });
    }

    public static void shellAnalysisEvent(final String key, final String value) {
        //外壳统计接口
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (GameContext.ANALYTICS_SDK != null) {
                    GameContext.ANALYTICS_SDK.logEvent(key, value);
                }
            }
        });
    }

    /**
     * 特殊渠道功能接口
     *
     * @param channelKey   渠道key值
     * @param functionType 功能type
     * @param jsonStr      json数据
     */
    public static void specialFunctionForChannel(final String channelKey, final int functionType, final String jsonStr) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                GameContext.SDK.specialFunctionForChannel(channelKey, functionType, jsonStr);
            }
        });
    }

    /**
     * 设置项目所有脚本第三方应用名称
     *
     * @param appNames 第三方应用名称
     */
    public static void setPluginAppName(final String appNames) {
        try {
            // appNames must be a JSON array of strings. For example, ["a","b"] appends two entries
            // to SCRIPT_APP_NAMES. Entries from earlier calls are kept, so repeated calls
            // accumulate duplicates. A parse error is printed, and the check below still runs with
            // whatever the list holds.
            JSONArray urls = new JSONArray(appNames);
            for (int i = 0; i < urls.length(); i++) {
                GameContext.SCRIPT_APP_NAMES.add(urls.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {

                // When AppUtil.checkScript reports a match, an error dialog is shown. Its confirm
                // button logs an event and finishes the activity through AppUtil.activityFinish.
                if (AppUtil.checkScript(GameContext.CONTEXT)) {//检测到脚本应用
                    AlertDialog.Builder dialog = AppUtil.createBuilder(R.string.dialog_title_robot_script_error, R.string.dialog_msg_robot_script_error);
                    dialog.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            analysisEvent("alert_confirm_checkPlugin", "");
                            AppUtil.activityFinish(GameContext.CONTEXT, null);
                        }
                    });

                    dialog.show();
                    analysisEvent("alert_show_checkPlugin", "");
                    // The game view is paused on its own GL thread so the game stops while the
                    // dialog is up. This step is skipped when no game view exists.
                    if (GameContext.GAME_VIEW != null) {
                        GameContext.GAME_VIEW.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                GameContext.GAME_VIEW.onPause();
                            }
                        });
                    }
                }
            }
        });
    }

    //点击系统的Back键
    public static void systemKeycodeBace() {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The system Back key is routed to AppUtil.exitGame on the UI thread.
                AppUtil.exitGame();
            }
        });
    }

    //上传文件到腾讯云
    public static void uploadToQCloud(final String key, final String cosPath) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The four QCloudService calls run on the UI thread and pass their arguments
                // unchanged. deleteMultiQCloudFile hands over its paths as a single string.
                QCloudService.getInstance().upload(key, cosPath);
            }
        });
    }

    //从腾讯云下载文件
    public static void downloadFromQCloud(final String key, final String cosPath) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                QCloudService.getInstance().download(key, cosPath);
            }
        });
    }

    //删除腾讯云单个文件
    public static void deleteOneQCloudFile(final String cosPath) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                QCloudService.getInstance().deleteOne(cosPath);
            }
        });
    }

    //批量删除腾讯云文件
    public static void deleteMultiQCloudFile(final String cosPaths) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                QCloudService.getInstance().deleteMulti(cosPaths);
            }
        });
    }

    ////////////////////////////////////重力监听器///////////////////////////////////////////////////////////////////////////

    /**
     * 重力监听器注销
     */
    public static void unRegisterSensor() {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Register and unregister both run on the UI thread. Both require
                // GAME_SENSOR_EVENT_LISTENER to be non-null.
                GameContext.GAME_SENSOR_EVENT_LISTENER.unRegisterSensor();
            }
        });
    }

    /**
     * 重力监听器注册
     */
    public static void registerSensor() {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                GameContext.GAME_SENSOR_EVENT_LISTENER.registerSensor();
            }
        });
    }

    /**
     * 分享图片
     */
    public static boolean sharePhoto(int channelType, String path) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {

            }
        });
        return true;
    }

    /**
     * 从相册中选择图片
     */
    public static void selectImageFromAlbum(final String saveName, final int type) {
        // The save name and type are stored in GameContext right away, before the permission
        // check. They are also put into each intent as "saveName" and "type" extras.
        GameContext.SELECT_IMAGE_SAVE_NAME = saveName;
        GameContext.SELECT_IMAGE_TYPE = type;
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                // When the camera permission is missing, hasCameraPermissions shows its dialog and
                // this call ends without opening a picker. The caller must ask again after the
                // permission is granted.
                if (!hasCameraPermissions()) {
                    return;
                } else {
                    // Type 1 builds a chooser that offers a camera capture as an initial intent
                    // and an image pick as the main intent. Any other type opens the image picker
                    // alone.
                    if (type == 1)
                    {
                        // 方法一：使用chooser同时提供拍照和相册选择
                        intent = new Intent(Intent.ACTION_CHOOSER);
                        Intent iCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 授予URI读写权限
                        iCapture.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        iCapture.putExtra("saveName", saveName);
                        iCapture.putExtra("type", type);
                        // The photo goes to DCIM/Camera under external storage, and the folder is
                        // created if needed. The file is named after the current time in
                        // milliseconds with a .png suffix, and its path is saved in
                        // SELECT_IMAGE_TAKE_PHOTO_PATH.
                        String takePhotoPath = Environment.getExternalStorageDirectory()
                                + File.separator + Environment.DIRECTORY_DCIM
                                + File.separator + "Camera" + File.separator;
                        File dir = new File(takePhotoPath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        takePhotoPath += System.currentTimeMillis() + ".png";
                        File photoFile = new File(takePhotoPath);
                        GameContext.SELECT_IMAGE_TAKE_PHOTO_PATH = photoFile.getPath();
                        iCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

                        // EXTRA_INITIAL_INTENTS 附加一组初始化Intent，将这组intent放到chooser中
                        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{iCapture});

                        //下面是指定action为获取图片
                        Intent i = new Intent(Intent.ACTION_PICK, null);
                        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        i.putExtra("saveName", saveName);
                        i.putExtra("type", type);
                        intent.putExtra(Intent.EXTRA_INTENT, i);
                    } else {
                        // 方法二：使用intent获取资源
                        intent = new Intent(Intent.ACTION_PICK);
                        //下面是指定action为获取图片
                        intent.setType("image/*");
                        intent.putExtra("saveName", saveName);
                        intent.putExtra("type", type);
                    }
                    // The choice comes back to the activity's result handler under this request
                    // code. selectVideoFromAlbum uses a different code.
                    GameContext.CONTEXT.startActivityForResult(intent, 58369);
                }
            }
        });
    }

    /**
     * 从相册中选择视频
     */
    public static void selectVideoFromAlbum(final String saveName) {
        GameContext.SELECT_IMAGE_SAVE_NAME = saveName;
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!hasCameraPermissions()) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("video/*");
                intent.putExtra("saveName", saveName);
                GameContext.CONTEXT.startActivityForResult(intent, 58370);
            }
        });
    }

    /**
     * 获取相机权限
     */
    public static boolean hasCameraPermissions() {
        // AppUtil.hasPermissions returns the permissions that are still needed, so an empty list
        // means the camera permission is already granted.
        final List<String> needRequest = AppUtil.hasPermissions(GameContext.CONTEXT, Manifest.permission.CAMERA);
        if (needRequest.isEmpty()) {
            return true;
        }
        // The dialog cannot be cancelled. Its confirm button requests the missing permissions on
        // Android M and later, and on older versions it does nothing. It is built directly, so
        // callers must already be on the UI thread, as the picker methods are.
        AlertDialog.Builder builder = new AlertDialog.Builder(GameContext.CONTEXT);
        builder.setCancelable(false);
        builder.setMessage(GameContext.CONTEXT.getString(R.string.game_camera_permission_tips1));
        builder.setPositiveButton(GameContext.CONTEXT.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    GameContext.CONTEXT.requestPermissions(needRequest.toArray(new String[needRequest.size()]), 58628);
                }
            }
        });
        builder.show();

        // Returns false at once, whatever the user later chooses in the dialog.
        return false;
    }

    ////////////////////////////////////wmweb分区玩家与游戏服务器的交互///////////////////////////////////////////////////////////////////////////
    public static void setWmWebUserInfo(final String userInfo) {
        // Set directly on the calling thread, unlike the other web calls here, which are posted to
        // the UI thread.
        PWRDWebActivitySDK.USER_INFO = userInfo;
    }

    public static void clearWmWebSecurityDomains() {
    }

    public static void setWmWebSecurityDomains(final String domains) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                PWRDWebActivitySDK.setWebSecurityDomains(domains);
            }
        });
    }

    public static void goToWmWebUrl(final String url) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                PWRDWebActivitySDK.showWMWebViewWithUrl(url);
            }
        });
    }

    ////////////////////////////////////删除安卓Debug数据///////////////////////////////////////////////////////////////////////////

    public static void DelAndroidDebugFiles() {
        // Recursively removes the "xiaoaodebug" entry at the root of external storage through
        // AppUtil.delete.
        File file = new File(Environment.getExternalStorageDirectory(), "xiaoaodebug");
        AppUtil.delete(file);
    }

    /////////////////CheckImg 数据安全检测//////////////////////////////////////
    public static void checkImgFun(final String picName) {
        // The native check runs on a new thread, and nothing is reported back through this method.
        new Thread(new Runnable() {
            @Override
            public void run() {
                dataSaftyCheck(picName);
            }
        }).start();
    }

    public static native void dataSaftyCheck(String picName);

    ///大资源是否更新
    public static void UpdateBigRes(final int resType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The native resource update runs on a background thread against the base/ folder.
                // Its int result is then passed to the native OthersResDownloadOver on the GL
                // thread.
                String filePath = GameContext.PATH_APP_INSIDE + "base/";
                final int ret = UpdateOthersRes(filePath, resType);

                NebulaGameGLSurfaceView.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        OthersResDownloadOver(ret);
                    }
                });
            }
        }).start();
    }

    public static native int UpdateOthersRes(String filePath, int resType);

    /**
     * 是否为预下载包
     */
    public static boolean GetIsBeforehand() {
        // True only when the resource type is RES_BEFOREHAND.
        return GameContext.GAME_RES_TYPE.equals(GameContext.GameResType.RES_BEFOREHAND);
    }

    public static native void OthersResDownloadOver(int ret);

    /**
     * 开启线程下载文件
     *
     * @param inFile  源文件
     * @param outFile 目标文件
     * @param type    文件类型
     */
    public static void DownLoadFileThreadFun(final String inFile, final String outFile, final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The native download blocks this background thread. Its status, the output file
                // and the type are then sent to UpdateFileThreadDownLoadOver on the GL thread.
                final int ret = UpdateDownLoadFileThreadFun(inFile, outFile, type);

                NebulaGameGLSurfaceView.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateFileThreadDownLoadOver(ret, outFile, type);
                    }
                });
            }
        }).start();
    }

    /**
     * 线程下载文件
     *
     * @param inFile  源文件
     * @param outFile 目标文件
     * @param type    文件类型
     * @return 下载状态
     */
    public static native int UpdateDownLoadFileThreadFun(String inFile, String outFile, int type);

    /**
     * 线程下载文件结束 回调
     *
     * @param ret     下载状态
     * @param outFile 目标文件
     * @param type    文件类型
     */
    public static native void UpdateFileThreadDownLoadOver(int ret, String outFile, int type);

    public static int selectServerCompareVersion() {
        return 0;
    }

    public static void gameRepair(final int type) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Types 1 and 2 store GAME_REPAIR with a synchronous commit, so the value is saved
                // before the restart. Any other type restarts without writing and keeps the
                // previous value.
                switch (type) {
                    case 1:
                        GameContext.SHELL_SP.edit().putInt("GAME_REPAIR", 1).commit();
                        break;
                    case 2:
                        GameContext.SHELL_SP.edit().putInt("GAME_REPAIR", 2).commit();
                        break;
                    default:
                        break;
                }
                AppUtil.restartAPP(GameContext.CONTEXT);
            }
        });
    }

    /**
     * 平台接口调用
     * @param type 调用类型
     * @param param 参数
     * @return 调用结果
     */
    public static int commonInterfaceFun(final int type, final String param) {
        // Some types are answered locally and synchronously. For example, type 12 returns 1
        // without calling the SDK, and type 6 returns CIVIC_TYPE. Any other type is posted to the
        // SDK on the UI thread, and 0 is returned at once, before the SDK has run.
        switch (type) {
            case 6:
                return GameContext.CIVIC_TYPE;
            case 21://关闭欢迎界面
                removeWelcomeLayout();
                return 0;
            case 11:
                return 0;
            case 12:
                return 1;
            case 9000:
                return 7;
            case 9001:
                return 1;
        }
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                GameContext.SDK.commonInterfaceFun(type, param);
            }
        });
        return 0;
    }

    public static String GetChannelSubID() {
        return CHANNEL_SUB_ID;
    }

    public static boolean clearWeekPak() {
        // Copies MediaWeek.pak from the "pak" assets folder into PATH_APP_INSIDE, and returns true
        // without checking the copy.
        AppUtil.copyAssets(GameContext.CONTEXT, "pak", GameContext.PATH_APP_INSIDE, "MediaWeek.pak");
        return true;
    }

    /**
     * 移除欢迎布局
     */
    public static void removeWelcomeLayout() {
        // This early check avoids posting work when there is no layout to remove.
        if (GameContext.GAME_WELCOME_LAYOUT == null) {
            return;
        }
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because an earlier posted call may have removed
                // the layout in the meantime.
                if (GameContext.GAME_WELCOME_LAYOUT == null) {
                    return;
                }
                ImageView gifView = GameContext.CONTEXT.findViewById(R.id.water_image);
                if (gifView != null) {
                    // Sets the animation-list drawable on the image view and then stops the
                    // AnimationDrawable it yields.
                    gifView.setImageResource(R.drawable.water_animlist);
                    AnimationDrawable anim = (AnimationDrawable) gifView.getDrawable();
                    anim.stop();
                }
                // The layout is detached from its parent if it has one. The reference is then
                // cleared so later calls return early.
                ViewGroup parent = (ViewGroup) GameContext.GAME_WELCOME_LAYOUT.getParent();
                if (parent != null) {
                    parent.removeView(GameContext.GAME_WELCOME_LAYOUT);
                }
                GameContext.GAME_WELCOME_LAYOUT = null;
                // Any repair dialog is closed together with the welcome layout, and its reference
                // is cleared even when it was not showing.
                if (GameContext.DIALOG_REPAIR != null) {
                    if (GameContext.DIALOG_REPAIR.isShowing()) {
                        GameContext.DIALOG_REPAIR.dismiss();
                    }
                    GameContext.DIALOG_REPAIR = null;
                }
            }
        });
    }

    /**
     * 发送返回结果
     * @param result 返回结果
     */
    public static native void sendPhoneAlbumSaveResult(String result);

    /**
     * native层返回事件
     */
    public static native void keycodeBack();
}
