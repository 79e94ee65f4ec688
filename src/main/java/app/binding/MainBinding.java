/*
 * Gathers every main-screen view that the activity and its action callbacks touch into final
 * fields, so code refers to binding fields instead of looking views up. The constructor only
 * stores its arguments, in declaration order, and getRoot returns mainRoot to set as content.
 * Several fields are custom bottom-sheet layouts (walk, arrived, deliver, joystick, multi-walk
 * start, remind) that the callbacks show and hide. mainWebView is the web view that MainAction
 * sends map messages to.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalnetro.anygoapp.view.CustomWebView;
import com.dalnetro.anygoapp.view.dialog.BottomDeliverLayout;
import com.dalnetro.anygoapp.view.dialog.BottomJoystickLayout;
import com.dalnetro.anygoapp.view.dialog.BottomMultiWalkStartLayout;
import com.dalnetro.anygoapp.view.dialog.BottomRemindLayout;
import com.dalnetro.anygoapp.view.dialog.BottomWalkArrivedLayout;
import com.dalnetro.anygoapp.view.dialog.BottomWalkLayout;

/**
 * View binding of the main screen (layout activity_main): the views MainActivity and its callbacks use,
 * in id order. mainClTip holds the controls the walk panel hides, mainClSavedHint is the hint shown
 * after a save, mainViewLine the cover hidden once the map has loaded.
 */
public final class MainBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout mainRoot;
    @NonNull
    public final Button mainBtnGuide;
    /**
     * Its selected state is read as the iOS-mode switch: MainScreenAction type 7 sends retry
     * message 28 only while it is unselected, and type 17 shows the location guide only while it
     * is selected.
     */
    @NonNull
    public final ImageView mainIvIosMode;
    @NonNull
    public final Button mainBtnBanner;
    @NonNull
    public final Button mainBtnIosBanner;
    @NonNull
    public final ImageView mainIvDqw;
    @NonNull
    public final ImageView mainIvFavorite;
    @NonNull
    public final ImageView mainIvMenu;
    @NonNull
    public final ImageView mainIvHistory;
    @NonNull
    public final ImageView mainIvIosTip;
    @NonNull
    public final ImageView mainIvJoystick;
    @NonNull
    public final ImageView mainIvMhn;
    @NonNull
    public final ImageView mainIvPogo;
    @NonNull
    public final ImageView mainIvPogoDot;
    @NonNull
    public final ImageView mainIvSocial;
    /**
     * MainScreenAction types 1 and 6 make it visible, and type 5 hides it again before the
     * favourites open.
     */
    @NonNull
    public final ConstraintLayout mainClSavedHint;
    @NonNull
    public final BottomDeliverLayout mainDeliverLayout;
    @NonNull
    public final CardView mainCardGame;
    @NonNull
    public final ConstraintLayout mainClHelp;
    @NonNull
    public final BottomJoystickLayout mainJoystickLayout;
    @NonNull
    public final BottomMultiWalkStartLayout mainMultiWalkStartLayout;
    @NonNull
    public final BottomRemindLayout mainRemindLayout;
    @NonNull
    public final ConstraintLayout mainClRegister;
    @NonNull
    public final ConstraintLayout mainClPogoResource;
    @NonNull
    public final ConstraintLayout mainClTip;
    @NonNull
    public final BottomWalkLayout mainWalkLayout;
    @NonNull
    public final BottomWalkArrivedLayout mainWalkArrivedLayout;
    @NonNull
    public final TextView mainTvTitle;
    @NonNull
    public final TextView mainTvTrailTip;
    @NonNull
    public final TextView mainTvTrailTitle;
    @NonNull
    public final TextView mainTvTeleportTimes;
    @NonNull
    public final TextView mainTvMultiTimes;
    @NonNull
    public final TextView mainTvTwoPointTimes;
    @NonNull
    public final View mainViewLine;
    /**
     * Target of MainAction kind 18, which sends the teleport operation message to it through the
     * JS interface.
     */
    @NonNull
    public final CustomWebView mainWebView;

    /**
     * Stores each argument unchanged. Many parameters share a type (ImageView, ConstraintLayout,
     * TextView), so two of them swapped by a caller still compile but bind to the wrong fields;
     * keep the call's argument order matched to this list.
     */
    public MainBinding(@NonNull ConstraintLayout mainRoot,
            @NonNull Button mainBtnGuide,
            @NonNull ImageView mainIvIosMode,
            @NonNull Button mainBtnBanner,
            @NonNull Button mainBtnIosBanner,
            @NonNull ImageView mainIvDqw,
            @NonNull ImageView mainIvFavorite,
            @NonNull ImageView mainIvMenu,
            @NonNull ImageView mainIvHistory,
            @NonNull ImageView mainIvIosTip,
            @NonNull ImageView mainIvJoystick,
            @NonNull ImageView mainIvMhn,
            @NonNull ImageView mainIvPogo,
            @NonNull ImageView mainIvPogoDot,
            @NonNull ImageView mainIvSocial,
            @NonNull ConstraintLayout mainClSavedHint,
            @NonNull BottomDeliverLayout mainDeliverLayout,
            @NonNull CardView mainCardGame,
            @NonNull ConstraintLayout mainClHelp,
            @NonNull BottomJoystickLayout mainJoystickLayout,
            @NonNull BottomMultiWalkStartLayout mainMultiWalkStartLayout,
            @NonNull BottomRemindLayout mainRemindLayout,
            @NonNull ConstraintLayout mainClRegister,
            @NonNull ConstraintLayout mainClPogoResource,
            @NonNull ConstraintLayout mainClTip,
            @NonNull BottomWalkLayout mainWalkLayout,
            @NonNull BottomWalkArrivedLayout mainWalkArrivedLayout,
            @NonNull TextView mainTvTitle,
            @NonNull TextView mainTvTrailTip,
            @NonNull TextView mainTvTrailTitle,
            @NonNull TextView mainTvTeleportTimes,
            @NonNull TextView mainTvMultiTimes,
            @NonNull TextView mainTvTwoPointTimes,
            @NonNull View mainViewLine,
            @NonNull CustomWebView mainWebView) {
        this.mainRoot = mainRoot;
        this.mainBtnGuide = mainBtnGuide;
        this.mainIvIosMode = mainIvIosMode;
        this.mainBtnBanner = mainBtnBanner;
        this.mainBtnIosBanner = mainBtnIosBanner;
        this.mainIvDqw = mainIvDqw;
        this.mainIvFavorite = mainIvFavorite;
        this.mainIvMenu = mainIvMenu;
        this.mainIvHistory = mainIvHistory;
        this.mainIvIosTip = mainIvIosTip;
        this.mainIvJoystick = mainIvJoystick;
        this.mainIvMhn = mainIvMhn;
        this.mainIvPogo = mainIvPogo;
        this.mainIvPogoDot = mainIvPogoDot;
        this.mainIvSocial = mainIvSocial;
        this.mainClSavedHint = mainClSavedHint;
        this.mainDeliverLayout = mainDeliverLayout;
        this.mainCardGame = mainCardGame;
        this.mainClHelp = mainClHelp;
        this.mainJoystickLayout = mainJoystickLayout;
        this.mainMultiWalkStartLayout = mainMultiWalkStartLayout;
        this.mainRemindLayout = mainRemindLayout;
        this.mainClRegister = mainClRegister;
        this.mainClPogoResource = mainClPogoResource;
        this.mainClTip = mainClTip;
        this.mainWalkLayout = mainWalkLayout;
        this.mainWalkArrivedLayout = mainWalkArrivedLayout;
        this.mainTvTitle = mainTvTitle;
        this.mainTvTrailTip = mainTvTrailTip;
        this.mainTvTrailTitle = mainTvTrailTitle;
        this.mainTvTeleportTimes = mainTvTeleportTimes;
        this.mainTvMultiTimes = mainTvMultiTimes;
        this.mainTvTwoPointTimes = mainTvTwoPointTimes;
        this.mainViewLine = mainViewLine;
        this.mainWebView = mainWebView;
    }

    /**
     * The narrower ConstraintLayout return type is a covariant override of ViewBinding.getRoot, so
     * callers get the layout type without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return mainRoot;
    }
}
