// Stand-in for the emojicon library's EmojiconsPopup: a popup window over the soft keyboard area
// holding an emoji grid and a backspace key. It watches the root view's layout to tell when the
// soft keyboard opens or closes and how tall it is.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class EmojiconsPopup extends PopupWindow {

    private final View rootView;
    private final EmojiconGridView gridView;
    private OnSoftKeyboardOpenCloseListener onSoftKeyboardOpenCloseListener;
    private OnEmojiconBackspaceClickedListener onEmojiconBackspaceClickedListener;
    private boolean isKeyBoardOpen = false;
    private int keyBoardHeight;

    public EmojiconsPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        // Until a keyboard has been seen, the popup takes a third of the screen.
        keyBoardHeight = context.getResources().getDisplayMetrics().heightPixels / 3;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView backspace = new TextView(context);
        backspace.setText("\u232B");
        backspace.setTextSize(24);
        backspace.setGravity(Gravity.END);
        backspace.setOnClickListener(v -> {
            if (onEmojiconBackspaceClickedListener != null) {
                onEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
            }
        });
        gridView = new EmojiconGridView(context);
        layout.addView(backspace, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(gridView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(keyBoardHeight);
    }

    /**
     * Follows the root view's visible frame: a bottom gap of more than 100 pixels is the soft
     * keyboard, whose height then becomes the popup's height.
     */
    public void setSizeForSoftKeyboard() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int heightDifference = rootView.getRootView().getHeight() - r.bottom;
            if (heightDifference > 100) {
                keyBoardHeight = heightDifference;
                setHeight(keyBoardHeight);
                boolean wasOpen = isKeyBoardOpen;
                isKeyBoardOpen = true;
                if (!wasOpen && onSoftKeyboardOpenCloseListener != null) {
                    onSoftKeyboardOpenCloseListener.onKeyboardOpen(keyBoardHeight);
                }
            } else {
                boolean wasOpen = isKeyBoardOpen;
                isKeyBoardOpen = false;
                if (wasOpen && onSoftKeyboardOpenCloseListener != null) {
                    onSoftKeyboardOpenCloseListener.onKeyboardClose();
                }
            }
        });
    }

    public Boolean isKeyBoardOpen() {
        return isKeyBoardOpen;
    }

    public void showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        this.onSoftKeyboardOpenCloseListener = listener;
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        gridView.setOnEmojiconClickedListener(listener);
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        this.onEmojiconBackspaceClickedListener = listener;
    }

    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }
}
