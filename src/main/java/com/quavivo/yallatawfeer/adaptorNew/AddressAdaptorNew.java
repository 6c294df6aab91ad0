/*
 * Backs a ListView of saved addresses, with a radio button on each row for choosing one. The
 * starting choice comes from the "selectedAddress" int in the "addressValue" preferences and falls
 * back to the first row. Two indices are kept: selectedIndex sets which row is highlighted and
 * selectedPosition sets which radio button is checked. A radio tap moves both to the tapped row,
 * and getSelectedPosition reports the choice to the caller. In payment mode the remove control is
 * hidden and an edit raises a flag on PaymentMethodActivity; removal goes through
 * AddressListActivity.
 */
package com.quavivo.yallatawfeer.adaptorNew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.AddressListActivity;
import com.quavivo.yallatawfeer.activities.MyAddressActivity;
import com.quavivo.yallatawfeer.activities.PaymentMethodActivity;
import com.quavivo.yallatawfeer.models.UserAddress;

import java.util.List;


public class AddressAdaptorNew extends BaseAdapter {

    private static class ViewHolder {
        TextView addressLine1, addressLine2, addressLine3, addressLine4, hiddenId;
        TextView addressLine5;
        TextView editAddress;
        RadioButton radioButton;
        LinearLayout linFlat, linMain;
        RelativeLayout rltRemoveAddress;
    }

    private Context context;
    private boolean isPaymentAct = false;
    private List<UserAddress> listItems;
    /**
     * Row whose radio button is checked; callers read it through getSelectedPosition.
     */
    int selectedPosition;
    private Activity activity;
    /**
     * Row drawn with the white background; -1 means no row is highlighted.
     */
    private int selectedIndex;

    public AddressAdaptorNew(Activity activity, Context context, List<UserAddress> listItems, boolean isPaymentAct) {
        this.activity = activity;
        this.context = context;
        this.listItems = listItems;
        this.isPaymentAct = isPaymentAct;
        SharedPreferences preferences = context.getSharedPreferences("addressValue", Context.MODE_PRIVATE);
        selectedPosition = preferences.getInt("selectedAddress", -1);
        // A missing preference reads as -1 and is mapped to row 0, so a non-empty list always
        // starts with one row chosen.
        if (selectedPosition == -1) {
            selectedPosition = 0;
        }
        selectedIndex = selectedPosition;
    }

    /**
     * Setting the highlight re-renders all rows so the old row loses its white background.
     */
    public void setSelectedIndex(int ind) {
        selectedIndex = ind;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int location) {
        return listItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // As with getItemViewType, each position is its own view type, so a recycled row only
        // comes back to the same position.
        return listItems.size() > 0 ? getCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated against the parent without attaching, so the row root's layout params are
            // applied.
            view = inflater.inflate(R.layout.item_address_list, parent, false);

            viewHolder.addressLine1 = (TextView) view.findViewById(R.id.addressLine1);
            viewHolder.addressLine2 = (TextView) view.findViewById(R.id.addressLine2);
            viewHolder.addressLine3 = (TextView) view.findViewById(R.id.addressLine3);
            viewHolder.addressLine4 = (TextView) view.findViewById(R.id.addressLine4);
            viewHolder.rltRemoveAddress = (RelativeLayout) view.findViewById(R.id.rltRemove);
            viewHolder.addressLine5 = (TextView) view.findViewById(R.id.addressLine5);
            viewHolder.linFlat = (LinearLayout) view.findViewById(R.id.linFlat);
            viewHolder.linMain = (LinearLayout) view.findViewById(R.id.linMain);
            viewHolder.hiddenId = (TextView) view.findViewById(R.id.hiddenId);
            viewHolder.radioButton = (RadioButton) view.findViewById(R.id.selectedAddress);
            viewHolder.editAddress = (TextView) view.findViewById(R.id.edit);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every bind sets the background explicitly, so a reused row never keeps a highlight it
        // had before.
        if (selectedIndex != -1 && position == selectedIndex) {
            viewHolder.linMain.setBackgroundColor(context.getResources().getColor(R.color.color_white));
        } else {
            viewHolder.linMain.setBackgroundColor(context.getResources().getColor(R.color.non_selected_item));
        }

        // isPaymentAct is fixed for the adapter's lifetime, so the remove control is never shown
        // again in payment mode.
        if (isPaymentAct) {
            viewHolder.rltRemoveAddress.setVisibility(View.GONE);
        }

        final UserAddress address = listItems.get(position);
        viewHolder.addressLine1.setText(address.getBuildingNo());

        // An empty flat number hides the whole flat line instead of showing a blank value.
        if (address.getFlatNo().equals(""))
            viewHolder.linFlat.setVisibility(View.GONE);
        else {
            viewHolder.linFlat.setVisibility(View.VISIBLE);
            viewHolder.addressLine2.setText(address.getFlatNo());
        }

        viewHolder.addressLine3.setText(address.getRoadNo());
        viewHolder.addressLine4.setText(address.getBlockNo());
        viewHolder.addressLine5.setText(address.getCity());
        // The address id is shown as text and later parsed as an int by the edit listener, so it
        // must be numeric.
        viewHolder.hiddenId.setText(address.getId());
        viewHolder.radioButton.setChecked(position == selectedPosition);
        // The tag holds the row position, so selectedPosition and selectedIndex both end up on the
        // tapped row.
        viewHolder.radioButton.setTag(position);
        viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = (int) v.getTag();
                setSelectedIndex(position);
                notifyDataSetChanged();
            }
        });

        viewHolder.editAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before MyAddressActivity is started.
                if (isPaymentAct)
                    PaymentMethodActivity.updateAddress = true;
                int id = Integer.parseInt(viewHolder.hiddenId.getText().toString());
                Intent intent = new Intent(context, MyAddressActivity.class);
                intent.putExtra("section", "edit");
                intent.putExtra("catId", id);
                // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity when
                // startActivity is called.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });
        // activity must be an AddressListActivity for this cast; deleteAddress receives the id
        // text, and then the entry is dropped from the shared list.
        viewHolder.rltRemoveAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddressListActivity) activity).deleteAddress(viewHolder.hiddenId.getText().toString());
                listItems.remove(position);

            }
        });

        return view;
    }

    /**
     * Returns the radio choice, which can differ from selectedIndex only if setSelectedIndex was
     * called from outside.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }
}
