/*
 * Shows a list of AdItem entries as clickable images in a RecyclerView hosted by
 * SplassScreen2Activity. The framework calls onCreateViewHolder, which hands off to createHolder
 * to inflate one ad row. It then calls onBindViewHolder, which hands off to bindHolder to load the
 * image with Glide and attach a click handler that opens the ad's link through a view intent. The
 * adapter keeps a reference to the caller's list rather than a copy of it.
 */
package photo.pix.art.trainlive;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class AdsAdapter extends RecyclerView.Adapter{


    public SplassScreen2Activity activity;
    AdItem currentItem;
    ArrayList<String> urls = new ArrayList<>();
    ArrayList<AdItem> items = new ArrayList<>();

    public AdsAdapter(SplassScreen2Activity activity, ArrayList<AdItem> items) {
        this .activity = activity;
        // The inflater is made once from the activity and reused for every row created through the
        // first branch of createHolder.
        inflater = LayoutInflater.from(activity);
        this .items = items;
    }

    private LayoutInflater inflater;




    public class AdsViewHolder extends RecyclerView.ViewHolder {

        ImageView adImage;
        ProgressBar progressBar;
        public AdsViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            adImage = (ImageView)itemView.findViewById(R.id.cake_singal_item);
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows, so an adapter built with null shows
        // nothing instead of failing here.
        if (items != null && items.size() > 0)
            return items.size();
        else
            return 0;

    }
    public AdsAdapter.AdsViewHolder createHolder(ViewGroup parent, int viewType) {
        AdsAdapter.AdsViewHolder viewHolder;
        // getItemViewType is not overridden, so the framework always passes 0 and the first branch
        // runs. Both branches inflate the same row layout without attaching it, leaving
        // RecyclerView to add it.
        if (viewType == 0) {
            View v = inflater.inflate(R.layout.ads_itms, parent, false);
            viewHolder = new AdsAdapter.AdsViewHolder(v);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_itms, parent, false);
            viewHolder = new AdsAdapter.AdsViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((AdsAdapter.AdsViewHolder) viewHolder,i);

    }
    public void bindHolder(final AdsAdapter.AdsViewHolder holder, final int position) {

        // currentItem is a shared field overwritten on every bind, so after scrolling it holds
        // whichever row was bound last, not a particular visible row.
        currentItem = items.get(position);

            Glide.with(activity).
                    load(currentItem.getImageUrl())
                    .listener(new RequestListener<String, GlideDrawable>() {


                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The spinner is hidden only on success, so a failed load leaves the
                            // progress bar showing over an empty image.
                            holder.progressBar.setVisibility(View.GONE);

                            // Returning false lets Glide go on to place the loaded image into the
                            // target itself.
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false here lets Glide apply its normal failure handling.
                            return false;
                        }
                    })

                    .into(holder.adImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when this row was bound, so the link is read from
                // items at that index when the tap happens.
                String link = items.get(position).getLink();
                try {
                    Uri webpage = Uri.parse(link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    activity.startActivity(intent);

                } catch (Exception e) {
                    // links that cannot be opened are ignored
                }
            }
        });

    }
    @Override
    public AdsAdapter.AdsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return createHolder(parent,viewType);
    }
}
