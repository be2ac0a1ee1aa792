/*
 * Builds one list row per GalleryItem by inflating listview_item, showing a bitmap decoded from
 * the app's assets under img/, and splitting the item's title into two text lines. getView reads
 * the row's item from the list given to the constructor and calls loadImage for its picture.
 */
package com.tordabex.treasuremap.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.treasuremap.R;
import com.tordabex.treasuremap.model.GalleryItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ItemAdapter extends ArrayAdapter<GalleryItem> {
	
    Context context; 
    List<GalleryItem> items  ;
    
    public ItemAdapter(Context context, int resourceId,List<GalleryItem> items) {
        super(context, resourceId, items);
        this.context = context;
        this.items = items;
    }
    
    public Bitmap loadImage(String fileName){
    	AssetManager am = context.getAssets();
    	InputStream is = null;
		try {
			is = am.open("img/"+fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	// If the asset could not be opened, is is still null here because the IOException above
    	// was only printed.
    	Bitmap bmp = BitmapFactory.decodeStream(is);
		try {
			// The stream is closed only after decoding finishes.
			if (is != null) is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return bmp;
    }

    public  View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row view is inflated on every call, and convertView is not used.
        View view = mInflater.inflate(R.layout.listview_item, null);
        ImageView imageV = view.findViewById(R.id.imgV);
        TextView tv_title1 = view.findViewById(R.id.txt_title1);
      TextView tv_title2 = view.findViewById(R.id.txt_title2);
        GalleryItem rowItem = items.get(position);
        imageV.setImageBitmap(loadImage(rowItem.getImageName()));
        // The title must contain " / ". For example, "Gold / Cave" gives ["Gold", "Cave"]. A title
        // without it leaves one element, so listName[1] throws ArrayIndexOutOfBoundsException.
        String[] listName = rowItem.getTitle().split(" / ");
        tv_title1.setText(listName[0]);
        tv_title2.setText(listName[1]);
        return view;
    }
}
