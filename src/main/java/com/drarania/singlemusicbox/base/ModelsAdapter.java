/*
 * Generic RecyclerView adapter backed by a plain list of models. Subclasses supply the holder for
 * each view type, and the adapter hands each new holder the click listener. On bind, the holder
 * receives the model at that position and stores it, so a tap can report view, model and position
 * back to the listener.
 */
package com.drarania.singlemusicbox.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ModelsAdapter<M> extends RecyclerView.Adapter<ModelsAdapter.ModelViewHolder<M>> {
    private List<M> modelList;
    private OnModelClickListener<M> onModelClickListener;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return modelList == null ? 0 : modelList.size();
    }

    public void setOnModelClickListener(OnModelClickListener<M> onModelClickListener) {
        this.onModelClickListener = onModelClickListener;
    }

    @Override
    public ModelViewHolder<M> onCreateViewHolder(ViewGroup parent, int viewType) {
        ModelViewHolder<M> modelViewHolder = createModelViewHolder(parent, viewType);
        // The listener is copied into each holder when the holder is created, so set it before
        // holders exist; holders created earlier keep the old one.
        modelViewHolder.setOnModelClickListener(onModelClickListener);
        return modelViewHolder;
    }

    protected abstract ModelViewHolder<M> createModelViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(ModelViewHolder<M> holder, int position) {
        M model = getModelByPosition(position);
        holder.bindViewHolder(model, position);
    }

    public List<M> getModelList() {
        return modelList;
    }

    /**
     * Only swaps the reference; callers must notify the adapter, for example with
     * notifyDataSetChanged, for RecyclerView to redraw.
     */
    public void setModelList(List<M> modelList) {
        this.modelList = modelList;
    }

    public M getModelByPosition(int position) {
        return modelList.get(position);
    }

    public abstract static class ModelViewHolder<M> extends RecyclerView.ViewHolder implements View.OnClickListener {
        private M model;
        private OnModelClickListener<M> onModelClickListener;
        private int position;
        public ModelViewHolder(View itemView) {
            super(itemView);
            // Clicks reach this holder from the start; setOnModelClickListener removes the view
            // listener again when given null.
            itemView.setOnClickListener(this);
        }

        protected abstract void bind(M model, int position);

        public void bindViewHolder(M model, int position) {
            this.model = model;
            this.position = position;
            bind(model, position);
        }

        public M getModel() {
            return model;
        }

        private void setOnModelClickListener(OnModelClickListener<M> onModelClickListener) {
            this.onModelClickListener = onModelClickListener;
            if (onModelClickListener != null) {
                itemView.setOnClickListener(this);
            } else {
                itemView.setOnClickListener(null);
            }
        }

        @Override
        public void onClick(View v) {
            if (onModelClickListener != null) {
                // The position reported is the one saved at the last bind.
                onModelClickListener.onModelClick(v, model, position);
            }
        }
    }

    public interface OnModelClickListener<M> {
        void onModelClick(View view, M model, int position);
    }
}
