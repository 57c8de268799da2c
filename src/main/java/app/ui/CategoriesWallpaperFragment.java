/*
 * Shows a two-column grid of category-5 wallpapers, fetched page by page from the wallpaper
 * server. The results are held in the shared RingtoneCatalog.items and RingtoneCatalog.wallpapers
 * lists. onCreateView requests page 1. Each successful reply appends its entries to both lists and
 * then either builds the adapter and grid or refreshes the existing adapter. The adapter's
 * load-more callback asks for the next page, and pull-to-refresh empties both lists and starts
 * again from page 1.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.content.RingtoneCatalog;
import app.adapter.RecentAdapter;
import app.model.Wallpaper;
import app.model.WallpaperResponse;
import app.network.ApiClient;
import app.network.ApiService;

import androidx.fragment.app.Fragment;

import com.garlavel.ut.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class CategoriesWallpaperFragment extends Fragment {
    RecyclerView recyclerView;
    RecentAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the last page requested. It starts at 1, is raised by each load-more before its
     * request and is reset to 1 by refresh. A failed request does not lower it.
     */
    int currentPage = 1;
    /**
     * Holds the reply's cur_page value, not a page total, and decides whether a reply rebuilds the
     * adapter or only refreshes it.
     */
    int totalPages;
    private GridLayoutManager gridLayoutManager;
    public int refreshFlag;

    private void bindViews(View root) {
        this.recyclerView = (RecyclerView) root.findViewById(R.id.categories_recyclerview);
        this.swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.activity_main_swipe_refresh_layout);
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
    }

    /**
     * Requests one page and appends its items to both RingtoneCatalog lists. Results come back
     * through the callback passed to enqueue.
     */
    private void loadWallpapers(int catId, int page) {
        // A new service proxy is created for each request, all from the one cached wallpaper
        // Retrofit.
        ApiService service = ApiClient.getWallpaperRetrofit().create(ApiService.class);
        service.getWallpapers(catId, page).enqueue(new Callback<WallpaperResponse>() {
            @Override
            public void onFailure(Call<WallpaperResponse> call, Throwable t) {
                // A failed request is logged and stops the refresh indicator, so the user can pull
                // again. Nothing on this path retries.
                swipeRefreshLayout.setRefreshing(false);
                Log.e("", t.toString());
            }

            @Override
            public void onResponse(Call<WallpaperResponse> call, Response<WallpaperResponse> response) {
                // Retrofit calls this for any HTTP reply, error statuses included. On Android it
                // runs on the main thread, so views can be touched here.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Any exception while reading the response is caught and logged. Items added
                // before it stay in both lists.
                try {
                    // An error reply has a null body, and a missing status unboxes from null. Both
                    // cases throw NullPointerException, which the catch below logs, and nothing is
                    // added to the lists.
                    if (response.body().getStatus() == 1) {
                        totalPages = response.body().getCurPage();
                        List<Wallpaper> list = response.body().getData();

                        // Each entry is copied into a new Wallpaper, and that same object goes
                        // into both shared lists, so the two lists grow in step.
                        for (int i = 0; i < list.size(); ++i) {
                            String image = list.get(i).getImage();
                            Integer download = list.get(i).getDownload();
                            Integer view = list.get(i).getView();
                            Integer id = list.get(i).getId();
                            String title = list.get(i).getTitle();
                            Wallpaper wallpaper = new Wallpaper(id, view, download, image, title);
                            RingtoneCatalog.items.add(wallpaper);
                            RingtoneCatalog.wallpapers.add(wallpaper);
                        }

                        // Later pages only refresh the existing adapter; otherwise it is built anew
                        if (adapter != null && totalPages > 1) {
                            adapter.notifyDataSetChanged();
                        } else {
                            // For example, the first reply with cur_page 1 lands here and builds
                            // the adapter. A later reply with cur_page 2, with an adapter present,
                            // only notifies. After a refresh, page 1 builds a fresh adapter and
                            // grid over the refilled list.
                            adapter = new RecentAdapter(getActivity(), RingtoneCatalog.items);
                            recyclerView.setHasFixedSize(true);
                            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            recyclerView.setAdapter(adapter);

                            adapter.setOnLoadMoreListener(new RecentAdapter.LoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // The category stays 5, as in the first request. The
                                    // pre-increment advances currentPage before the call, for
                                    // example from 1 to 2 on the first load-more.
                                    loadWallpapers(5, ++currentPage);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    Log.e("", e.toString());
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        final View view = inflater.inflate(R.layout.categories_wise_wallpaper_activity, group, false);
        bindViews(view);

        // swipeRefreshLayout must already be bound here, because both callbacks use it.
        loadWallpapers(5, currentPage);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both lists are emptied before the reload so that page 1 is not appended after
                // stale items. The adapter is told, so it stops showing the removed rows.
                RingtoneCatalog.items.clear();
                RingtoneCatalog.wallpapers.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Resetting the page makes later load-more calls count from 2 again.
                currentPage = 1;
                refreshFlag = 6;
                loadWallpapers(5, 1);
            }
        });

        return view;
    }
}
