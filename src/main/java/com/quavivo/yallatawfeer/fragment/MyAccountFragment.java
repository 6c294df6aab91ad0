/*
 * Sets up the account screen in onCreateView: a toolbar titled my_account, a two-row profile list,
 * and the menu list built from R.array.account_menu. The profile list pairs the session's name and
 * email with their headings. A tap on a menu row passes its position to openItem, which either
 * starts the matching screen or, for any position past 7, logs the user out. The Session created
 * in onCreateView is kept in a field because openItem needs it for logout.
 */
package com.quavivo.yallatawfeer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavivo.yallatawfeer.DatabaseHandler;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.AboutUsActivity;
import com.quavivo.yallatawfeer.activities.AddressListActivity;
import com.quavivo.yallatawfeer.activities.NotificationActivity;
import com.quavivo.yallatawfeer.activities.NotificationSettingActivity;
import com.quavivo.yallatawfeer.activities.OrderHistoryActivity;
import com.quavivo.yallatawfeer.activities.PrivacyPolicy;
import com.quavivo.yallatawfeer.activities.ReturnListActivity;
import com.quavivo.yallatawfeer.activities.WishListActivity;
import com.quavivo.yallatawfeer.adapters.MyAccountAdapter;
import com.quavivo.yallatawfeer.adapters.MyProfileAdapter;
import com.quavivo.yallatawfeer.helper.HandleToolbar;
import com.quavivo.yallatawfeer.helper.Session;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The account screen: the logged-in user's name and email (from the session) above the account
 * menu. The menu rows follow R.array.account_menu: orders, returns, addresses, wish list,
 * notifications, notification settings, about us, privacy policy, logout.
 */
public class MyAccountFragment extends Fragment {
    private ListView listProfile, listAccount;
    private Session session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_account, container, false);
        session = new Session(getActivity());

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        new HandleToolbar().manageToolbar(getActivity().getApplicationContext(), toolbar,
                getResources().getString(R.string.my_account), getActivity());

        listProfile = rootView.findViewById(R.id.listProfile);
        listAccount = rootView.findViewById(R.id.listAccount);

        // profile and headings are parallel lists: index 0 is the name, index 1 the email.
        ArrayList<String> profile = new ArrayList<>(Arrays.asList(session.getUserName(), session.getUserEmail()));
        ArrayList<String> headings = new ArrayList<>(Arrays.asList(getResources().getString(R.string.name),
                getResources().getString(R.string.email)));
        listProfile.setAdapter(new MyProfileAdapter(getActivity(), profile, headings));

        ArrayList<String> items = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.account_menu)));
        // One icon per menu entry, all the same drawable, so icons and items stay the same length;
        // e.g. if the array holds nine strings, the loop adds nine icons.
        ArrayList<Integer> icons = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            icons.add(R.drawable.icon_account_item);
        }
        listAccount.setAdapter(new MyAccountAdapter(getActivity(), items, icons));

        // The click position is the row index in items, which openItem turns into a screen.
        listAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem(position);
            }
        });

        return rootView;
    }

    /**
     * Maps a menu position to its screen in the order of R.array.account_menu; reordering that
     * array without this switch would open the wrong screens.
     */
    private void openItem(int position) {
        Intent intent = null;
        switch (position) {
            case 0:
                intent = new Intent(getActivity(), OrderHistoryActivity.class);
                // The order history and return list both get launchTuotorial set to no.
                intent.putExtra("launchTuotorial", "no");
                break;
            case 1:
                intent = new Intent(getActivity(), ReturnListActivity.class);
                intent.putExtra("launchTuotorial", "no");
                break;
            case 2:
                intent = new Intent(getActivity(), AddressListActivity.class);
                break;
            case 3:
                intent = new Intent(getActivity(), WishListActivity.class);
                break;
            case 4:
                intent = new Intent(getActivity(), NotificationActivity.class);
                break;
            case 5:
                intent = new Intent(getActivity(), NotificationSettingActivity.class);
                break;
            case 6:
                intent = new Intent(getActivity(), AboutUsActivity.class);
                break;
            case 7:
                intent = new Intent(getActivity(), PrivacyPolicy.class);
                break;
            // Every position not matched above, not only the last row, takes this logout branch.
            default:
                // Logout clears the session and the local cart and wish list, and opens
                // LoginMainActivity; this screen closes.
                DatabaseHandler databaseHandler = new DatabaseHandler(getActivity().getApplicationContext());
                // The four clears run first, then session.logoutUser, then finish, so the host
                // activity closes only after local data and session are cleared.
                databaseHandler.deleteAllCart(DatabaseHandler.TABLE_CART);
                databaseHandler.deleteAllCart(DatabaseHandler.TABLE_WISHlIST);
                databaseHandler.deleteSyncCart();
                databaseHandler.deleteSyncWishList();
                session.logoutUser();
                getActivity().finish();
                break;
        }
        // intent stays null only on the logout branch, so nothing is started there.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
