// Stand-in for the BasePopup library's BasePopupWindow (razerdp.basepopup): a full-window PopupWindow over the activity.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context context;
    private final PopupWindow popupWindow;
    private int popupGravity = Gravity.CENTER;

    public BasePopupWindow(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public Context getContext() {
        return context;
    }

    public void setContentView(View contentView) {
        popupWindow.setContentView(contentView);
        onViewCreated(contentView);
    }

    public void onViewCreated(View contentView) {
    }

    public BasePopupWindow setPopupGravity(int popupGravity) {
        this.popupGravity = popupGravity;
        return this;
    }

    public void showPopupWindow() {
        if (!(context instanceof Activity) || popupWindow.getContentView() == null) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), popupGravity, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * The animateDismiss flag is ignored in this stub, so every call closes the window the same
     * way as dismiss(). In the BasePopup library, the flag decides whether the exit animation
     * plays.
     */
    public void dismiss(boolean animateDismiss) {
        dismiss();
    }
}
