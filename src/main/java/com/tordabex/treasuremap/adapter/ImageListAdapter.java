/*
 * Adapts a list of GalleryItem objects into list rows, with an image and two text lines in each
 * row. getView inflates listview_item for each row and decodes the item's image from the assets
 * folder img/ using loadBitmap. It splits the item title on " / " into the two lines. The first
 * line gets " @ H" appended only when the adapter's displayMode equals its highlightMode.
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

/*****************************************************************
  이미지 값들을 읽어들여  리스트뷰에 적용함
 * *****************************************************************/
public class ImageListAdapter extends ArrayAdapter<GalleryItem> {

  /**
   * The same list that is passed to the ArrayAdapter constructor; getView reads rows from it by
   * position.
   */
  List<GalleryItem> items;
  Context  context;
  /**
   * displayMode and highlightMode are only compared with each other, and only to decide the " @ H"
   * suffix.
   */
  int displayMode;
  int highlightMode;

  public ImageListAdapter(Context context, int textViewResourceId, List<GalleryItem> items, int mode, int hlMode) {
      super(context, textViewResourceId, items);
      this.context = context;
       this.items = items;
       displayMode = mode;
       highlightMode = hlMode;       
  }

  /**
   * Opens "img/" + imgName from the APK assets. If the open fails, the exception is only printed
   * and the stream stays null, so the close step checks for null before closing.
   */
  public Bitmap loadBitmap(String imgName) {
	  Bitmap bmp = null;
	  AssetManager am = context.getAssets();

	  InputStream is = null;
	  try {
		  is = am.open("img/" +imgName);
		} catch (IOException e) {
			e.printStackTrace();
		}

	  bmp = BitmapFactory.decodeStream(is);
	  try {
		  if (is != null) is.close();
	  } catch (IOException e) {
		  e.printStackTrace();
	  }

	  return bmp;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      
      // A new row view is inflated for each call.
      View listItem = inflater.inflate( R.layout.listview_item, null);
      
      ImageView imgV = listItem.findViewById(R.id.imgV);
      TextView textView = listItem.findViewById(R.id.txt_title1);
      TextView textView2 = listItem.findViewById(R.id.txt_title2);

      GalleryItem item = items.get(position);
      Bitmap bmp= loadBitmap( item.getImageName() );

      imgV.setImageBitmap(bmp);
      
      // The separator is matched as a regular expression, but " / " has no special characters; for
      // example, "Cave / Level 3" gives ["Cave", "Level 3"].
      String[] str = item.getTitle().split(" / ");
      
      //표시 모드가 하이라이트 모드와 같을 때만 ' @ H' 를 붙인다.
      String addStr = "";
      // For example, displayMode 2 with highlightMode 2 produces "Cave @ H", while displayMode 1
      // with highlightMode 2 leaves "Cave" unchanged.
      if( displayMode != highlightMode ){
    	  addStr = "";
      }else{
    	  addStr = " @ H";
      }         
      
      textView.setText( str[0] +  addStr);     
      textView2.setText( str[1] );
      
     return listItem;
   }
}
