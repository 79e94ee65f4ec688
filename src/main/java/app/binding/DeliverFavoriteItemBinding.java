package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of a favourite row (layout 2131492957): check box, go button and four texts.
 */
public final class DeliverFavoriteItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final CheckBox itemCheckBox;
    @NonNull
    public final ImageView itemPlaceBtnDeliver;
    @NonNull
    public final TextView itemPlaceTvAddress;
    @NonNull
    public final TextView itemPlaceTvCoor;
    @NonNull
    public final TextView itemPlaceTvDistance;
    @NonNull
    public final TextView itemPlaceTvName;
    @NonNull
    public final TextView itemPlaceTvTime;

    public DeliverFavoriteItemBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox itemCheckBox, @NonNull ImageView itemPlaceBtnDeliver, @NonNull TextView itemPlaceTvAddress, @NonNull TextView itemPlaceTvCoor, @NonNull TextView itemPlaceTvDistance, @NonNull TextView itemPlaceTvName, @NonNull TextView itemPlaceTvTime) {
        this.rootView = rootView;
        this.itemCheckBox = itemCheckBox;
        this.itemPlaceBtnDeliver = itemPlaceBtnDeliver;
        this.itemPlaceTvAddress = itemPlaceTvAddress;
        this.itemPlaceTvCoor = itemPlaceTvCoor;
        this.itemPlaceTvDistance = itemPlaceTvDistance;
        this.itemPlaceTvName = itemPlaceTvName;
        this.itemPlaceTvTime = itemPlaceTvTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /** Inflates the row (not attached), failing with the id of the first missing view. */
    @NonNull
    public static DeliverFavoriteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        View view = inflater.inflate(2131492957, parent, false);
        CheckBox itemCheckBox = view.findViewById(2131296824);
        ImageView itemPlaceBtnDeliver = view.findViewById(2131296826);
        TextView itemPlaceTvAddress = view.findViewById(2131296827);
        TextView itemPlaceTvCoor = view.findViewById(2131296828);
        TextView itemPlaceTvDistance = view.findViewById(2131296829);
        TextView itemPlaceTvName = view.findViewById(2131296830);
        TextView itemPlaceTvTime = view.findViewById(2131296831);
        int missing = itemCheckBox == null ? 2131296824 : itemPlaceBtnDeliver == null ? 2131296826 : itemPlaceTvAddress == null ? 2131296827 : itemPlaceTvCoor == null ? 2131296828 : itemPlaceTvDistance == null ? 2131296829 : itemPlaceTvName == null ? 2131296830 : itemPlaceTvTime == null ? 2131296831 : 0;
        if (missing != 0) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missing));
        }
        return new DeliverFavoriteItemBinding((ConstraintLayout) view, itemCheckBox, itemPlaceBtnDeliver, itemPlaceTvAddress, itemPlaceTvCoor, itemPlaceTvDistance, itemPlaceTvName, itemPlaceTvTime);
    }
}
