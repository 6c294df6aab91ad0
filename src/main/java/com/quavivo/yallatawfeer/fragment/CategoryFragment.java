/*
 * Fills a grid of category tiles chosen by the "section" argument: the home or popular-home lists
 * come straight from the Singleton, and the two sub-item sections are built by filtering every
 * known category by the "catId" argument. The toolbar title comes from "catName", with the two
 * section keys swapped for localized strings. If no tiles result, the screen opens the category's
 * shopping details and finishes the host activity. Otherwise the list is wrapped in a swing-in
 * animation adapter on the grid.
 */
package com.quavivo.yallatawfeer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.ShoppingDetailsActivity;
import com.quavivo.yallatawfeer.adaptorNew.GridAdapterNew;
import com.quavivo.yallatawfeer.helper.HandleToolbar;
import com.quavivo.yallatawfeer.models.Category;
import com.quavivo.yallatawfeer.models.HomeCategories;
import com.quavivo.yallatawfeer.utils.AppUtils;
import com.quavivo.yallatawfeer.utils.Singleton;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.ArrayList;

public class CategoryFragment extends Fragment {

    private GridView gridView;
    /**
     * Starts empty so the size check below still works when no section matches; the two home
     * sections replace it with the Singleton's list, and the sub-item sections append to it.
     */
    private ArrayList<HomeCategories> gridCategories = new ArrayList<>();
    private LinearLayout linCatOuter;
    private int categoryId;
    private String catName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.shop_department_activity,container,false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        HandleToolbar handleToolbar=new HandleToolbar();
        // The fragment must be created with an arguments Bundle, or this call throws; any name
        // other than the two keys below is shown as given.
        catName=getArguments().getString("catName");

        if(catName!=null && catName.equals("categories")){
            catName=getResources().getString(R.string.category);
        }else if (catName!=null && catName.equals("popular_categories")){
            catName=getResources().getString(R.string.pop_category);
        }
        handleToolbar.manageToolbar(getActivity(),toolbar,catName,getActivity());
        String section=getArguments().getString("section");
        // Bundle.getInt yields 0 when "catId" is absent, and fetchSubCategories then matches
        // nothing.
        categoryId=getArguments().getInt("catId");
        if(section!=null && section.equals("categories")){
            gridCategories=Singleton.getInstance().getHomeCategories();
        }else if(section!=null && section.equals("popular_categories")){
            gridCategories=Singleton.getInstance().getHomePopularCategories();
        }else if(section!=null && section.equals("catSubItems")){
            fetchSubCategories(categoryId);
        }else if(section!=null && section.equals("popCatItems")){
            fetchSubCategories(categoryId);
        }
        gridView=(GridView) view.findViewById(R.id.gridView);
        linCatOuter=(LinearLayout)view.findViewById(R.id.linCatOuter);
        // With nothing to show, the category opens directly as a shopping list under its id and
        // name, and the host activity is finished; the adapter below is still attached to this
        // view.
        if(gridCategories.size()==0){
            Intent intent = new Intent(getActivity(), ShoppingDetailsActivity.class);
            intent.putExtra("source", "other");
            intent.putExtra("id", categoryId);
            intent.putExtra("catName", catName);
            startActivity(intent);
            getActivity().finish();

        }

        final SwingBottomInAnimationAdapter bottomInAnimationAdapter=new SwingBottomInAnimationAdapter(new GridAdapterNew(getActivity(),getActivity(),gridCategories,false));
        // The animation wrapper gets the grid before it becomes the grid's adapter.
        bottomInAnimationAdapter.setAbsListView(gridView);
        gridView.setAdapter(bottomInAnimationAdapter);


        return view;
    }
    /**
     * Keeps categories whose parent id equals parentId, skipping any whose parent reads as 0, then
     * appends each as a HomeCategories tile. Example: parent ids 0, 5, 5, 7 with parentId 5 give
     * two tiles, and parentId 0 gives none. A second call would append the same tiles again.
     */
    private void fetchSubCategories(int parentId){
        ArrayList<Category> allCatList=Singleton.getInstance().getAllCatList();
        ArrayList<Category> subArrayList=new ArrayList<>();
        for (Category category:allCatList){
            int parent_id= AppUtils.getInteger(category.getParentId());
            if(parent_id!=0){
                if(parent_id==parentId){
                    subArrayList.add(category);
                }
            }
        }
        int length=subArrayList.size();
        for (int i=0;i<length;i++){
            HomeCategories homeCat=new HomeCategories();
            // Ids come as strings; a non-numeric id makes parseInt throw NumberFormatException.
            homeCat.setId(Integer.parseInt(subArrayList.get(i).getId()));
            homeCat.setTitle(subArrayList.get(i).getName());
            homeCat.setImage(subArrayList.get(i).getImage());
            gridCategories.add(homeCat);
        }

    }

}
