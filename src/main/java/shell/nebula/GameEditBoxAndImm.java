package shell.nebula;

import android.content.Context;

// SKELETON: to be written
public class GameEditBoxAndImm {
    public GameEditBoxAndImm(Context context, String title, String message, int inputMode, int inputFlag, int returnType, int maxLength) { }
    public static native void setEditTextDialogResult(String text);

    public void show() { }
    public void closeKeyboardClient() { }
}
