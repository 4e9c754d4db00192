/*
 * Binds a list of Business entries to grid cells through ArrayAdapter's getView, each cell showing
 * a themed icon and the business name. The icon is looked up by name in the shared ThemeManager. A
 * value starting with "http" is first cut down to a bare resource name, and any other value is
 * used as the name directly. A recycled convertView is reused as is, and every shown field is set
 * again for the new item.
 */
package com.cylalix.phtour.home.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.main.bean.Business;
import com.cylalix.wicity.core.manager.ThemeManager;

import java.util.List;

public class GridAdapter extends ArrayAdapter<Business>
{

    private static final String TAG = GridAdapter.class.getSimpleName();

    LayoutInflater mInflater;
    Context mContext;
    ThemeManager mThemeManager;

    public GridAdapter(Context context, List<Business> objects)
    {
        // Resource id 0 is passed because getView inflates its own layout rather than letting
        // ArrayAdapter do it.
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        mThemeManager = ThemeManager.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Business businessItem = this.getItem(position);
        View mainView = null;
        if (convertView == null)
        {
            mainView = mInflater.inflate(R.layout.home_grid_item, null);
        }
        else
        {
            mainView = convertView;
        }

        ImageView icon = (ImageView) mainView.findViewById(R.id.imageView1);
        TextView category = (TextView) mainView.findViewById(R.id.textView1);

        TextView tag = (TextView) mainView.findViewById(R.id.tag);

        // Resets any tint left on a reused cell before the new icon is set.
        icon.clearColorFilter();

        String iconName = businessItem.getBusinessicon();
        if (iconName.startsWith("http"))
        {
            try
            {
                // Map the remote icon URL to a theme resource name: strip path, prefix up to "_" and extension
                String url_name = iconName.substring(iconName.lastIndexOf("/") + 1);
                String icon_name_png = url_name.substring(url_name.indexOf("_") + 1);
                // Without a ".", lastIndexOf gives -1 and substring throws; the exception is
                // swallowed and the icon is cleared.
                String res_icon_name = icon_name_png.substring(0, icon_name_png.lastIndexOf("."));
                Drawable drawable = mThemeManager.getDrawable(res_icon_name);
                if (drawable != null)
                {
                    icon.setImageDrawable(drawable);
                }
                else
                {
                    // A name with no theme drawable clears the icon, so the previous item's image
                    // is not left showing.
                    icon.setImageDrawable(null);
                }
            }
            catch (Exception e)
            {
                icon.setImageDrawable(null);
            }
        }
        else
        {
            Drawable drawable = mThemeManager.getDrawable(iconName);
            icon.setImageDrawable(drawable);
        }

        // The tag view is hidden for every item.
        tag.setVisibility(View.GONE);

        category.setText(businessItem.getBusinessname());

        return mainView;
    }
}
