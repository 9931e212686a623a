/*
 * Shows the images in the assets wallpaper folder as a three-column grid and handles taps and an
 * overflow menu. onCreateView fills the static wallpaperNames list, wires up the grid, its adapter
 * and a RecyclerClickListener, and hooks the options button to a popup menu. The adapter loads
 * each thumbnail through ImageLoader from an android_asset URI. A tap stores the position in
 * PositionHolder.currentPosition and swaps in WallpaperViewFragment. The menu items share the app,
 * open its store page or search the publisher's apps, each only if some activity can take the
 * intent.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.qbkwallpaper.hd4kwallpaper.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WallpaperListFragment extends Fragment {

    /**
     * Public and static, so the list outlives any single fragment instance; getItemCount and
     * bindWallpaper index into it by position.
     */
    public static List<String> wallpaperNames = new ArrayList<>();
    /**
     * Publisher id placed in the store search query for the more apps item.
     */
    public static String publisherName = "exampleappstudio";
    RecyclerView recyclerView;
    ImageView optionsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_fragment, container, false);
        // If listing fails, the exception is only printed and wallpaperNames keeps its previous
        // contents, which are empty on the first load, giving an empty grid.
        try {
            wallpaperNames = loadWallpaperNames();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        recyclerView = (RecyclerView) rootView.findViewById(R.id.imageListRecycler);
        recyclerView.addItemDecoration(new SpacingDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);
        // Three columns per row, so position 4 lands in the second row, second column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        optionsButton = (ImageView)rootView.findViewById(R.id.rippleOption);

        WallpaperAdapter listAdapter = new WallpaperAdapter();
        recyclerView.setAdapter(listAdapter);
        // RecyclerClickListener resolves the tapped child to its adapter position and hands it to
        // WallpaperItemClickListener.
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(getActivity(), recyclerView, new WallpaperItemClickListener()));

        optionsButton.setOnClickListener(new OverflowMenuClickListener());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    private List<String> loadWallpaperNames() throws IOException {
        // Lists entry names only, not full paths, which is why bindWallpaper adds the folder
        // prefix again. Arrays.asList returns a fixed-size list, so add or remove on
        // wallpaperNames would throw UnsupportedOperationException.
        return Arrays.asList(getActivity().getAssets().list("wallpaper"));
    }

    /**
     * Runs the action for a popup menu item id; ids that match none of the three cases are
     * ignored.
     */
    void handleMenuAction(int menuId){
        switch (menuId){
            case R.id.action_shareapp:
                Intent shareApp = new Intent();
                shareApp.setAction(Intent.ACTION_SEND);
                shareApp.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)
                        + " https://play.google.com/store/apps/details?id="
                        + getActivity().getPackageName());
                shareApp.setType("text/plain");
                // startActivity throws ActivityNotFoundException when no app can take the intent,
                // so the share, like rate and more apps, is checked first.
                if (canHandleIntent(shareApp)) {
                    startActivity(shareApp);
                } else {
                    Toast.makeText(getActivity(), "There is no app availalbe for this task",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_rateus:
                // Views the app's store page, with the URI built from the package name at call
                // time.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                if (canHandleIntent(rateIntent)) {
                    startActivity(rateIntent);
                } else {
                    Toast.makeText(getActivity(), "There is no app availalbe for this task",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_moreapp:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // Searches the store by publisherName; a device with no handler for this URI
                // scheme shows the toast instead.
                browserIntent.setData(Uri.parse("market://search?q=pub:"+publisherName));
                if (canHandleIntent(browserIntent)) {
                    startActivity(browserIntent);
                } else {
                    Toast.makeText(getActivity(), "There is no app availalbe for this task",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the ones
     * startActivity can launch for an implicit intent; an empty result means there is no handler.
     */
    public boolean canHandleIntent(Intent i) {
        PackageManager manager = getActivity().getPackageManager();
        List<ResolveInfo> list = manager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY );
        return list.size() > 0;
    }


    class OverflowMenuClickListener implements View.OnClickListener {
        public void onClick(View tappedView) {
            // A new PopupMenu is built on each click, anchored to optionsButton and styled with
            // the overflow menu attribute.
            PopupMenu popupMenu = new PopupMenu(getActivity(), optionsButton, Gravity.NO_GRAVITY, R.attr.actionOverflowMenuStyle, 0);
            MenuInflater menuInflater = popupMenu.getMenuInflater();
            menuInflater.inflate(R.menu.main_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new ItemSelectListener());
            popupMenu.show();
        }

        class ItemSelectListener implements PopupMenu.OnMenuItemClickListener {
            public boolean onMenuItemClick(MenuItem selectedMenuItem) {
                handleMenuAction(selectedMenuItem.getItemId());
                // Returning true marks the click as consumed.
                return true;
            }
        }
    }

    class WallpaperAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return createWallpaperHolder(parent, type);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createWallpaperHolder always returns a WallpaperViewHolder.
            bindWallpaper((WallpaperViewHolder)holder, position);
        }

        @Override
        public int getItemCount() {
            return wallpaperNames.size();
        }

        public WallpaperViewHolder createWallpaperHolder(ViewGroup parent, int type) {
            return new WallpaperViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
        }

        public void bindWallpaper(WallpaperViewHolder holder, int position) {
            String wallpaperPath = "file:///android_asset/wallpaper/" + wallpaperNames.get(position);
            ImageLoader.get(getActivity()).load(Uri.parse(wallpaperPath))
                    .resize(300,300)
                    .into(holder.thumbnail);
            System.out.println(wallpaperNames.get(position));
        }
    }

    class WallpaperItemClickListener implements RecyclerClickListener.OnItemTouchCallback {
        public void onItemClick(View tappedView, int tappedPosition) {
            // The position is stored in a static field before the transaction, because
            // WallpaperViewFragment is created with no arguments.
            PositionHolder.currentPosition = tappedPosition;
            FragmentTransaction fTransaction = getFragmentManager().beginTransaction();
            fTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
            // Replacing main_holder takes this list fragment out of the container; commit
            // schedules the swap and its slide animations rather than running them at once.
            fTransaction.replace(R.id.main_holder , new WallpaperViewFragment());
            fTransaction.commit();
        }

        public void onItemLongClick(View itemView, int position){

        }

    }

}
