/*
 * Shows picture records as a grid of image cells, with a camera icon for records that have no
 * picture yet. The constructor sets the list, the inflater and the picture type. Each bind loads
 * the record's uri into its cell and copies the position, the uri and the adapter's type onto the
 * holder, so code holding a PicGridHolder can tell which record and type it belongs to.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;

import java.util.List;

import model.PicRecord;
import log.LogBuilder;

public class PicGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;

    /**
     * Records are read by position; a null list shows no cells.
     */
    public List<PicRecord> items;

    /**
     * The same type is copied into every holder on bind.
     */
    public String picType = "";

    public PicGridAdapter(List<PicRecord> items, Context context, String picType) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.picType = picType;
    }

    @Override
    public int getItemCount() {
        return items == null? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicGridHolder(inflater.inflate(R.layout.report_pic_grid_item, parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        PicGridHolder holder = (PicGridHolder) holder1;
        Uri picUri = items.get(position).picUri;

        Log.i("heartffrapp_log", LogBuilder.create("onBindViewHolder,getReport_type:").append(items.get(position).picType).toString());

        // A null uri marks an empty slot, so the cell shows the camera placeholder instead of an
        // image.
        if(picUri==null) {
            holder.imageView.setImageResource(R.mipmap.camera_icon);
        }else{
            holder.imageView.setImageURI(picUri);
        }
        // The holder keeps the position, uri and type from its last bind for code that reads it
        // later.
        holder.position = position;
        holder.uri = picUri;
        // This copies the adapter's type, not the record's own picType, which is only logged
        // above.
        holder.picType = picType;
    }

    public class PicGridHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public int position;
        public Uri uri = null;
        public String picType = "";

        public PicGridHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.pic_iv);
        }
    }

}
