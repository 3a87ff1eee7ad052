/*
 * Base for dashboard screens. onCreate shows a two-column grid whose adapter reads the section
 * class names once. Each row shows the label the manifest gives that activity. A tap reports the
 * row's position back through openDetail, which builds an explicit intent for the matching class.
 */
package com.mivorio.dev623845.app670450;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base for dashboard screens: a grid of the sections named in activity_000_classes, each shown by
 * its activity's label. A tap opens that section.
 */
public abstract class MivorioRecyclerActivity extends AppCompatActivity implements ItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain a RecyclerView with id recycler, since it is looked up next.
        setContentView(R.layout.dashboard_main);

        RecyclerView recyclerView = findViewById(R.id.recycler);
        // Asks for two columns.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new SectionAdapter(this));
    }

    /**
     * Section activity names, relative to the app package.
     */
    protected String[] getDashboardClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void openDetail(int position) {
        Intent intent = new Intent();
        // Names are relative to the package, so an entry "Foo" opens the package name followed by
        // ".Foo"; the position indexes the same array the adapter shows.
        intent.setClassName(this, getPackageName() + "." + getDashboardClassNames()[position]);

        ActivityLauncher.launch(this, intent);
    }

    /**
     * Static so that it holds only the activity it is given.
     */
    private static final class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final MivorioRecyclerActivity activity;
        private final String[] classNames;

        SectionAdapter(MivorioRecyclerActivity activity) {
            this.activity = activity;
            // The names are read once; the row count and labels come from this copy.
            this.classNames = activity.getDashboardClassNames();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // simple_list_item_1 is a single TextView, which is why onBindViewHolder can cast
            // itemView to TextView.
            View view = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough here.
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when tapped, not when the holder was made, because a
                    // recycled holder shows a different row each time it is bound.
                    activity.openDetail(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PackageManager packageManager = activity.getPackageManager();
            CharSequence label;
            try {
                // The label comes from the activity's manifest entry, so the row text follows the
                // manifest.
                label = packageManager.getActivityInfo(new ComponentName(activity,
                        activity.getPackageName() + "." + classNames[position]), 0).loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                // When no activity with that name is declared, the row shows the raw relative
                // class name instead.
                label = classNames[position];
            }
            ((TextView) holder.itemView).setText(label);
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }
    }
}
