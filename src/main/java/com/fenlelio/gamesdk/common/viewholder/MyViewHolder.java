/*
 * Holds the child views of one RecyclerView row and looks up a different set of views by resource
 * name, depending on which of three row kinds the caller passes as index. Only the fields for the
 * chosen kind are assigned and the rest stay null, so callers must read only the group that
 * matches the index they used. The context is used only to turn id names into resource ids.
 */
package com.fenlelio.gamesdk.common.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.view.widget.CircleImageView;
import com.fenlelio.gamesdk.common.view.widget.PayRadioButton;

public class MyViewHolder extends RecyclerView.ViewHolder {
    /**
     * Index values that choose which view group the constructor looks up; they must match what the
     * code creating the holder passes in.
     */
    private final int PAYMENT_PAGE = 1;
    private final int OPTIONAL_ACCOUNT_PAGE = 2;//可选账户页面
    private final int FLOATING_WINDOW_PAGE = 3;//悬浮窗页面
    public LinearLayout linPayDetailsLayout;
    public CircleImageView ivPayDetailsIcon;
    public TextView tvPayDetailsIconName;
    public PayRadioButton rbtnPayDetailsIconOptionalBox;

    public RelativeLayout rlItemOptionalAccountLayout;
    public TextView tvItemOptionalAccountUserName;
    public ImageView ivItemOptionalAccountDeleteView;

    public RelativeLayout rlFloatingWindowDetailedItem;
    public TextView tvFloatingWindowDetailedItemUserName1;
    public TextView tvFloatingWindowDetailedItemUserName2;

    public View mNavBarViewItem;

    public MyViewHolder(Context context, View itemView, int index) {
        super(itemView);
        // An index other than 1, 2 or 3 matches no case, so every view field stays null while
        // itemView is still held.
        switch (index) {
            case PAYMENT_PAGE:
                // findViewById returns null when the id is absent from the row, so the itemView
                // passed in must be inflated from the layout for the same kind as index.
                linPayDetailsLayout = itemView.findViewById(MappingDerUtil.getResource(context, "id", "lin_pay_details_layout"));
                ivPayDetailsIcon = itemView.findViewById(MappingDerUtil.getResource(context, "id", "iv_pay_details_icon"));
                tvPayDetailsIconName = itemView.findViewById(MappingDerUtil.getResource(context, "id", "tv_pay_details_icon_name"));
                rbtnPayDetailsIconOptionalBox = itemView.findViewById(MappingDerUtil.getResource(context, "id", "rbtn_pay_details_icon_optional_box"));
                break;

            case OPTIONAL_ACCOUNT_PAGE:
                rlItemOptionalAccountLayout = itemView.findViewById(MappingDerUtil.getResource(context,"id","rl_item_optional_account_layout"));
                tvItemOptionalAccountUserName = itemView.findViewById(MappingDerUtil.getResource(context,"id","tv_item_optional_account_user_name"));
                ivItemOptionalAccountDeleteView = itemView.findViewById(MappingDerUtil.getResource(context,"id","iv_item_optional_account_delete_view"));
                break;

            case FLOATING_WINDOW_PAGE:
                rlFloatingWindowDetailedItem = itemView.findViewById(MappingDerUtil.getResource(context,"id","rl_floating_window_detailed_item"));
                tvFloatingWindowDetailedItemUserName1 = itemView.findViewById(MappingDerUtil.getResource(context,"id","tv_floating_window_detailed_item_user_name1"));
                tvFloatingWindowDetailedItemUserName2 = itemView.findViewById(MappingDerUtil.getResource(context,"id","tv_floating_window_detailed_item_user_name2"));
                // The floating-window row is the only kind that also binds a navigation bar view.
                mNavBarViewItem = itemView.findViewById(MappingDerUtil.getResource(context,"id","view_nav_bar"));
                break;
        }


    }

}
