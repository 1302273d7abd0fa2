/*
 * Runnable for a CompatDelegate whose kind picks the job. Kind 0 carries out a posted panel-menu
 * invalidation. Any other kind shows the mode popup and brings its view to full opacity, fading it
 * in when it can.
 */
package unnamed;

import android.view.View;

public final class PopupTask implements Runnable {
    public final CompatDelegate popup;
    public final byte kind;

    public PopupTask(CompatDelegate delegate, byte kind) {
        this.kind = kind;
        this.popup = delegate;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Bit 1 invalidates panel 0 and bit 4096 panel 108; afterwards the pending bits
                // and the posted flag are reset for the next request.
                if ((this.popup.pendingMenuFeatures & 1) != 0) {
                    this.popup.invalidatePanelMenu(0);
                }
                if ((this.popup.pendingMenuFeatures & 4096) != 0) {
                    this.popup.invalidatePanelMenu(108);
                }
                this.popup.menuInvalidatePosted = false;
                this.popup.pendingMenuFeatures = 0;
                return;
            default:
                this.popup.modePopup.showAtLocation(this.popup.modeView, 55, 0, 0);
                // Any running fade is cancelled before the view's alpha is set again.
                PropertyAnimator fadeAnim = this.popup.fadeAnim;
                if (fadeAnim != null) {
                    fadeAnim.cancel();
                }
                if (this.popup.subDecorInstalled) {
                    View subDecor = this.popup.subDecor;
                    // Fades in from 0 to 1 only when the sub decor is installed and laid out;
                    // otherwise the view is shown at once, fully opaque.
                    if (subDecor != null && subDecor.isLaidOut()) {
                        this.popup.modeView.setAlpha(0.0f);
                        PropertyAnimator animator = ViewHelper.animate(this.popup.modeView);
                        animator.alpha(1.0f);
                        this.popup.fadeAnim = animator;
                        animator.setListener(new FadeListener(this, (byte) 0));
                        return;
                    }
                }
                this.popup.modeView.setAlpha(1.0f);
                this.popup.modeView.setVisibility(View.VISIBLE);
                return;
        }
    }
}
