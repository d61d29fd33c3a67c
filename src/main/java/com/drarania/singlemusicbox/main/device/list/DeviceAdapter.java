/*
 * Backs a ListView of devices. getView inflates a row or reuses a recycled one, and caches the
 * row's views in a ViewHolder kept in the row tag. bind marks the row whose serial number equals
 * the current one, and adds an expired suffix when the device's expiring time is not after the
 * adapter's creation time. The list and the current serial number are set from outside and appear
 * only after the caller notifies the adapter of a data change.
 */
package com.drarania.singlemusicbox.main.device.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.device.Device;
import com.drarania.singlemusicbox.ui.view.DrawableText;

import java.util.List;

/**
 * ListView 适配器
 */
public class DeviceAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Device> itemList;
    /**
     * -1 means no row is marked until setCurrentSerialNumber is called; a device whose serial
     * number is itself -1 would still match it.
     */
    private long mCurrentSerialNumber = -1;
    /**
     * Captured once at construction, so expiry is judged against when the adapter was made rather
     * than when a row is drawn.
     */
    private long mCurrentTime;

    Context context;

    public DeviceAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mCurrentTime = System.currentTimeMillis();
    }

    public void setItemList(List<Device> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view, so getView and getItem are not reached before
        // setItemList is called.
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public long getCurrentSerialNumber() {
        return mCurrentSerialNumber;
    }

    public void setCurrentSerialNumber(long currentSerialNumber) {
        mCurrentSerialNumber = currentSerialNumber;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows already carry their ViewHolder in the tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_device_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Device item = itemList.get(position);
        holder.bind(item, position);
        return convertView;
    }

    public final class ViewHolder {

        private final DrawableText drawableText;
        private final ImageView selectView;

        public ViewHolder(View view) {
            this.drawableText = view.findViewById(R.id.device_name);
            this.selectView = view.findViewById(R.id.select_view);
        }

        protected void bind(final Device model, int position) {
            if (model.getSn() == mCurrentSerialNumber) {
                selectView.setVisibility(View.VISIBLE);
            } else {
                // Recycled rows must be reset explicitly; INVISIBLE keeps the marker's space
                // reserved in the row.
                selectView.setVisibility(View.INVISIBLE);
            }
            // Equal times count as expired: an expiring time exactly equal to mCurrentTime gets
            // the suffix.
            if (model.getExpiringTime() > mCurrentTime) {
                drawableText.setText(model.getName());
            } else {
                drawableText.setText(model.getName() + "(已过期)");
            }
        }

    }

}
