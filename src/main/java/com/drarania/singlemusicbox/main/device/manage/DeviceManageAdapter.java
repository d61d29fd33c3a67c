/*
 * Backs the device management ListView. Each row shows a device name and an edit icon, and a tap
 * on the icon reports the row's device and the icon view to the listener set by
 * setOnEditClickListener. getView reuses rows through a ViewHolder kept in the row tag. bind
 * stores the row position in the icon's tag, so one shared click listener can look the device up
 * in the current list. Unlike DeviceAdapter, bind marks no current row and shows no expiry.
 */
package com.drarania.singlemusicbox.main.device.manage;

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
public class DeviceManageAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Device> itemList;
    private long mCurrentSerialNumber = -1;

    /**
     * Optional; with none set, edit taps are ignored.
     */
    private OnEditClickListener mCallBack;

    Context context;

    public DeviceManageAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setItemList(List<Device> itemList) {
        this.itemList = itemList;
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        mCallBack = listener;
    }

    @Override
    public int getCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public long getCurrentSerialNumber() {
        return mCurrentSerialNumber;
    }

    public void setCurrentSerialNumber(long currentSerialNumber) {
        mCurrentSerialNumber = currentSerialNumber;
    }

    /**
     * One listener instance serves all rows; it finds the device from the position tag instead of
     * holding a row's device, so recycled rows stay correct once rebound.
     */
    private View.OnClickListener editOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCallBack != null) {
                // The lookup uses whatever list is current at tap time, indexed by the position
                // from the last bind of this icon.
                int position = (Integer) v.getTag();
                mCallBack.onEditClick(itemList.get(position), v);
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceManageAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_device_manage_list, null);
            holder = new DeviceManageAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DeviceManageAdapter.ViewHolder) convertView.getTag();
        }
        Device item = itemList.get(position);
        holder.bind(item, position);
        return convertView;
    }

    public interface OnEditClickListener {
        void onEditClick(Device device, View view);
    }

    public final class ViewHolder {

        private final DrawableText drawableText;
        private final ImageView editView;

        public ViewHolder(View view) {
            this.drawableText = view.findViewById(R.id.device_name);
            this.editView = view.findViewById(R.id.edit_view);
        }

        protected void bind(final Device model, int position) {
            drawableText.setText(model.getName());
            // Rebinding overwrites the tag, so a recycled icon reports its newest position.
            editView.setTag(position);
            editView.setOnClickListener(editOnClick);
        }

    }

}
