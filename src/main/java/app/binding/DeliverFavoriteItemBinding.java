/*
 * Builds one list row, either from views found elsewhere or through inflate. inflate inflates the
 * row layout, looks up its seven children and never returns a binding with any of them missing.
 */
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
import com.dalnetro.anygoapp.R;

/**
 * View binding of a favourite row (layout item_favorite_place): check box, go button and four texts.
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

    /**
     * Five TextView parameters sit side by side, so their order must match the field order or the
     * texts land in the wrong views.
     */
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
        // parent only supplies layout parameters for the row's root.
        View view = inflater.inflate(R.layout.item_favorite_place, parent, false);
        // Each lookup's result is cast to the local variable's type, so a view with the right id
        // but a different class throws here.
        CheckBox itemCheckBox = view.findViewById(R.id.item_check_box);
        ImageView itemPlaceBtnDeliver = view.findViewById(R.id.item_place_btn_deliver);
        TextView itemPlaceTvAddress = view.findViewById(R.id.item_place_tv_address);
        TextView itemPlaceTvCoor = view.findViewById(R.id.item_place_tv_coor);
        TextView itemPlaceTvDistance = view.findViewById(R.id.item_place_tv_distance);
        TextView itemPlaceTvName = view.findViewById(R.id.item_place_tv_name);
        TextView itemPlaceTvTime = view.findViewById(R.id.item_place_tv_time);
        // The chain tests views in declaration order and yields the first missing id, or 0 when
        // all seven were found. Example: with both the address and time views absent, missing
        // becomes R.id.item_place_tv_address, because that test comes first.
        int missing = itemCheckBox == null ? R.id.item_check_box : itemPlaceBtnDeliver == null ? R.id.item_place_btn_deliver : itemPlaceTvAddress == null ? R.id.item_place_tv_address : itemPlaceTvCoor == null ? R.id.item_place_tv_coor : itemPlaceTvDistance == null ? R.id.item_place_tv_distance : itemPlaceTvName == null ? R.id.item_place_tv_name : itemPlaceTvTime == null ? R.id.item_place_tv_time : 0;
        if (missing != 0) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missing));
        }
        // The row's root must be a ConstraintLayout, or this cast fails.
        return new DeliverFavoriteItemBinding((ConstraintLayout) view, itemCheckBox, itemPlaceBtnDeliver, itemPlaceTvAddress, itemPlaceTvCoor, itemPlaceTvDistance, itemPlaceTvName, itemPlaceTvTime);
    }
}
