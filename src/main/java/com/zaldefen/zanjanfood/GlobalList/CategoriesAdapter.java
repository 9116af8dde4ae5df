/*
 * Shows the food categories as fixed-height tiles in a RecyclerView and turns a tap on a tile into
 * navigation. The constructor reads the screen width once through AppHelper and halves it into
 * itemSize. onBindViewHolder then sizes each tile from itemSize, loads its picture with Glide and
 * attaches a click listener. A tap saves the chosen type id under "typeId". It then hides the
 * fragment tagged "glob" and adds a MainMenuGlobalListFragmentActivity to R.id.container in one
 * back-stack transaction, so Back shows the grid again.
 */
package com.zaldefen.zanjanfood.GlobalList;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaldefen.zanjanfood.MainMenu.MainMenuGlobalListFragmentActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.models.GlobalListCategoriesPojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import app.ui.AppHelper;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    /**
     * Used twice: at construction for the screen width, and on a tap for saving the type id.
     */
    AppHelper prefs;
    GlobalListCategoriesPojo categories;
    android.support.v4.app.Fragment fragment;
    int itemSize;

    /**
     * Both arguments must be non-null. fr supplies the AppHelper, Glide's activity and the
     * fragment manager, and getItemCount() reads cats.getData().
     */
    public CategoriesAdapter(android.support.v4.app.Fragment fr, GlobalListCategoriesPojo cats) {
        this.categories = cats;

        prefs = new AppHelper(fr);

        // Example: a width of 1080 gives an itemSize of 540, so each tile is 540 px tall and its
        // photo 270 by 270 px.
        itemSize = prefs.getPsSize().getPS_Width() / 2;

        fragment = fr;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        holder.nameView.setTypeface(SplashActivity.boldTypeface);
        // position indexes getData() directly, so it stays below getItemCount() as RecyclerView
        // supplies it.
        holder.nameView.setText(categories.getData().get(position).getTypeName());

        // baseUrl and the item's picture path are joined with no separator added between them.
        String imageUrl = SplashActivity.baseUrl + categories.getData().get(position).getTypePicture();

        Log.d("rullll", imageUrl);

        // Glide is tied to the host activity, so the load follows that activity's lifecycle.
        com.bumptech.glide.DrawableRequestBuilder<String> imageRequest = com.bumptech.glide.Glide.with(fragment.getActivity()).load(imageUrl);
        imageRequest.crossFade();
        imageRequest.into(holder.photoView);

        // Fresh params on every bind replace whatever the inflated layout set; only the height is
        // fixed, and the width stays MATCH_PARENT within the grid column.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.height = itemSize;
        holder.cardView.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoParams.height = itemSize / 2;
        photoParams.width = itemSize / 2;
        holder.photoView.setLayoutParams(photoParams);


        // The listener captures this bind's position; a recycled holder gets a new listener on its
        // next bind.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The type id is stored before the switch; nothing is handed to the new fragment
                // directly.
                prefs.saveString("typeId", categories.getData().get(position).getTypeId());

                android.support.v4.app.Fragment globFragment;

                globFragment = fragment.getFragmentManager().findFragmentByTag("glob");
                fragment.getFragmentManager().beginTransaction().hide(globFragment);

                FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
                // Hiding rather than replacing keeps the category fragment's view alive under the
                // added fragment.
                ft.hide(globFragment).add(R.id.container, new MainMenuGlobalListFragmentActivity());
                // Pressing Back pops this transaction, which removes the added fragment and shows
                // "glob" again.
                ft.addToBackStack("glob");
                ft.commit();

            }
        });


    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the item root's layout_* attributes are dropped, so tile sizes come
        // only from the params set in onBindViewHolder().
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.global_categories_list_item, null);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // One tile per entry in getData(), the same list onBindViewHolder indexes.
        return categories.getData().size();
    }
}
