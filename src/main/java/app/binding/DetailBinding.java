/*
 * Holds typed references to the views of a screen with purchase and renewal controls, an account
 * area, a user block, two SwitchCompat toggles and a long list of text rows. The binding does no
 * lookup itself. The constructor copies each of its thirty-two arguments into the matching final
 * field, and getRoot returns the ConstraintLayout given first. Because every field is final, one
 * binding refers to one view tree for its whole life.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the settings screen (layout activity_setting): account card, user block, two
 * switches and the link rows.
 */
public final class DetailBinding implements ViewBinding {
    /**
     * setBtnBuy and setBtnRenew are the only Button fields. In the constructor each is directly
     * followed by its ImageView, setIvBuy and setIvRenew, at positions seven to ten.
     */
    @NonNull
    public final Button setBtnBuy;
    @NonNull
    public final Button setBtnRenew;
    /**
     * setCardRegister is a CardView, and the argument before it, setLayoutUser, is a
     * ConstraintLayout like rootView. So setLayoutUser and rootView can be exchanged at a call
     * site without a compile error.
     */
    @NonNull
    public final CardView setCardRegister;
    @NonNull
    public final ConstraintLayout setLayoutUser;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ImageView setIvAvatar;
    /**
     * This field is a TextView even though its name follows the button naming. It is set from the
     * fifth argument, right after setRenewLine.
     */
    @NonNull
    public final TextView setBtnActive2;
    /**
     * setRenewLine, setDivider and setBottomLine are plain Views with no widget type, so they can
     * only be shown, hidden or styled through the View API.
     */
    @NonNull
    public final View setRenewLine;
    @NonNull
    public final View setDivider;
    @NonNull
    public final View setBottomLine;
    @NonNull
    public final TextView setCheckUpdate;
    @NonNull
    public final TextView setTxContact;
    @NonNull
    public final ImageView setIvBuy;
    @NonNull
    public final ImageView setIvRenew;
    /**
     * setBtnActive is a TextView, like setAbout, the argument just before it, so the two can be
     * swapped in a call without any error.
     */
    @NonNull
    public final TextView setBtnActive;
    @NonNull
    public final TextView setAbout;
    /**
     * The two switches are the seventeenth and eighteenth arguments and have the same type, so
     * passing them in the other order compiles and quietly swaps their roles.
     */
    @NonNull
    public final SwitchCompat setSwCoolTime;
    @NonNull
    public final SwitchCompat setSwController;
    @NonNull
    public final ImageView setIvAccount;
    @NonNull
    public final TextView setTxGuide;
    /**
     * The text views from setTxPrivacy to setTxUnregisteredTip are set from consecutive arguments in layout order.
     */
    @NonNull
    public final TextView setTxPrivacy;
    @NonNull
    public final TextView setTxTerms;
    @NonNull
    public final TextView setTxShare;
    @NonNull
    public final TextView setTxFeedback;
    @NonNull
    public final TextView setTxRegisteredHint;
    @NonNull
    public final TextView setTxUnregisteredHint;
    @NonNull
    public final TextView setTxAccount;
    @NonNull
    public final TextView setTxRegisteredStatus;
    @NonNull
    public final TextView setTxUnregisteredStatus;
    @NonNull
    public final TextView setTxSignIn;
    @NonNull
    public final TextView setTxRegisteredTip;
    @NonNull
    public final TextView setTxUnregisteredTip;

    /**
     * Arguments are matched by position, not field order. setDivider is the sixth argument, while
     * setBottomLine comes last. With this many TextViews, a swapped
     * argument still compiles.
     */
    public DetailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView setAbout, @NonNull TextView setBtnActive,
                          @NonNull View setRenewLine, @NonNull TextView setBtnActive2, @NonNull View setDivider,
                          @NonNull Button setBtnBuy, @NonNull ImageView setIvBuy, @NonNull Button setBtnRenew,
                          @NonNull ImageView setIvRenew, @NonNull ImageView setIvAccount,
                          @NonNull TextView setCheckUpdate, @NonNull TextView setTxContact, @NonNull ImageView setIvAvatar,
                          @NonNull ConstraintLayout setLayoutUser, @NonNull CardView setCardRegister,
                          @NonNull SwitchCompat setSwCoolTime, @NonNull SwitchCompat setSwController, @NonNull TextView setTxGuide,
                          @NonNull TextView setTxPrivacy, @NonNull TextView setTxTerms, @NonNull TextView setTxShare,
                          @NonNull TextView setTxFeedback, @NonNull TextView setTxRegisteredHint, @NonNull TextView setTxUnregisteredHint,
                          @NonNull TextView setTxAccount, @NonNull TextView setTxRegisteredStatus, @NonNull TextView setTxUnregisteredStatus,
                          @NonNull TextView setTxSignIn, @NonNull TextView setTxRegisteredTip, @NonNull TextView setTxUnregisteredTip,
                          @NonNull View setBottomLine) {
        // Only references are copied here. No argument is checked against null; the @NonNull
        // annotations guide tools but do not enforce anything at run time.
        this.rootView = rootView;
        this.setAbout = setAbout;
        this.setBtnActive = setBtnActive;
        this.setRenewLine = setRenewLine;
        this.setBtnActive2 = setBtnActive2;
        this.setDivider = setDivider;
        this.setBtnBuy = setBtnBuy;
        this.setIvBuy = setIvBuy;
        this.setBtnRenew = setBtnRenew;
        this.setIvRenew = setIvRenew;
        this.setIvAccount = setIvAccount;
        this.setCheckUpdate = setCheckUpdate;
        this.setTxContact = setTxContact;
        this.setIvAvatar = setIvAvatar;
        this.setLayoutUser = setLayoutUser;
        this.setCardRegister = setCardRegister;
        this.setSwCoolTime = setSwCoolTime;
        this.setSwController = setSwController;
        this.setTxGuide = setTxGuide;
        this.setTxPrivacy = setTxPrivacy;
        this.setTxTerms = setTxTerms;
        this.setTxShare = setTxShare;
        this.setTxFeedback = setTxFeedback;
        this.setTxRegisteredHint = setTxRegisteredHint;
        this.setTxUnregisteredHint = setTxUnregisteredHint;
        this.setTxAccount = setTxAccount;
        this.setTxRegisteredStatus = setTxRegisteredStatus;
        this.setTxUnregisteredStatus = setTxUnregisteredStatus;
        this.setTxSignIn = setTxSignIn;
        this.setTxRegisteredTip = setTxRegisteredTip;
        this.setTxUnregisteredTip = setTxUnregisteredTip;
        this.setBottomLine = setBottomLine;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
