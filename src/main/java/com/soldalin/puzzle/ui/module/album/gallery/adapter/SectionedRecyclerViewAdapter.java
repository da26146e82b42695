/*
 * Flattens sections into one RecyclerView list in which each section is a header row, then its
 * items, then an optional footer row. Four parallel arrays, indexed by adapter position, record
 * the section index, the item index within the section, and whether the row is a header or a
 * footer. refreshSections recounts and rebuilds these arrays when the adapter is attached and,
 * through an observer registered in the constructor, on every notify call. Subclasses therefore
 * only report section sizes and create and bind holders. Binding and view-type lookups read the
 * arrays and dispatch to the header, footer or item hooks.
 */
package com.soldalin.puzzle.ui.module.album.gallery.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 分组的adapter
 * 1.添加Footer布局
 * 2.刷新分组数据
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder,
        F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //分组角标
    private int[] sectionIndexes = null;
    /**
     * Index of the item within its section; it is 0 for header and footer rows.
     */
    private int[] itemIndexes = null;
    //头布局标志
    private boolean[] isHeaderFlags = null;
    //尾布局标志
    private boolean[] isFooterFlags = null;
    //元素个数
    private int itemCount = 0;

    /**
     * Registering here, before any RecyclerView is set, keeps the tables in step with every notify
     * call the subclasses make.
     */
    public SectionedRecyclerViewAdapter() {
        registerAdapterDataObserver(new SectionDataObserver());
    }

    //装配recyclerView
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        refreshSections();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Counting must come first, because the arrays are sized by the count and then filled by
     * buildPositions.
     */
    private void refreshSections() {
        itemCount = countItems();
        allocateArrays(itemCount);
        buildPositions();
    }

    /**
     * Two sections of 3 and 2 items without footers give 1+3 + 1+2 = 7 rows.
     */
    private int countItems() {
        int count = 0;
        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            int numItemsInSection = getSectionItemCount(i);

            // ++ for header
            count++;

            // ++ for items in section
            count += numItemsInSection;

            // ++ for footer (if necessary)
            if (hasFooter(i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Walks in the same order countItems counted, so the last position written is itemCount - 1.
     * With sections of 3 and 2 items, row 0 is the header of section 0, rows 1 to 3 are its items
     * 0 to 2, row 4 is the header of section 1, and rows 5 and 6 are its items.
     */
    private void buildPositions() {
        int sectionCount = getSectionCount();
        int position = 0;
        for (int section = 0; section < sectionCount; section++) {
            setPosition(position, true, false, section, 0);
            position++;

            int sectionItemCount = getSectionItemCount(section);
            for (int item = 0; item < sectionItemCount; item++) {
                setPosition(position, false, false, section, item);
                position++;
            }

            if (hasFooter(section)) {
                setPosition(position, false, true, section, 0);
                position++;
            }
        }
    }

    /**
     * Fresh arrays are made on each rebuild; zero sections give empty arrays and a count of 0.
     */
    private void allocateArrays(int itemCount) {
        sectionIndexes = new int[itemCount];
        itemIndexes = new int[itemCount];
        isHeaderFlags = new boolean[itemCount];
        isFooterFlags = new boolean[itemCount];
    }

    private void setPosition(int position, boolean isHeader, boolean isFooter, int sectionIndex, int itemIndex) {
        isHeaderFlags[position] = isHeader;
        isFooterFlags[position] = isFooter;
        sectionIndexes[position] = sectionIndex;
        itemIndexes[position] = itemIndex;
    }


    /**
     * The choice depends on the view type alone: -1 makes a header and -2 a footer, so item view
     * types from getSectionItemViewType must avoid those two values.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderViewType(viewType)) {
            return createHeaderHolder(parent, viewType);
        } else if (isFooterViewType(viewType)) {
            return createFooterHolder(parent, viewType);
        }
        return createItemHolder(parent, viewType);
    }

    /**
     * Looks up the section and item for the position and casts the holder to the type that the
     * matching create hook made for that row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int sectionIndex = sectionIndexes[position];
        int itemIndex = itemIndexes[position];

        if (isHeader(position)) {
            bindHeader((H) holder, sectionIndex);
        } else if (isFooter(position)) {
            bindFooter((F) holder, sectionIndex);
        } else {
            bindItem((VH) holder, sectionIndex, itemIndex);
        }
    }

    /**
     * The null check builds the tables if a lookup comes before attachment. With sections of 3 and
     * 2 items, position 5 gives section 1, item 0, and so the item view type.
     */
    @Override
    public int getItemViewType(int position) {
        if (sectionIndexes == null) {
            refreshSections();
        }

        int sectionIndex = sectionIndexes[position];
        int itemIndex = itemIndexes[position];

        int viewType = 0;

        if (isHeader(position)) {
            viewType = getHeaderViewType(sectionIndex);
        } else if (isFooter(position)) {
            viewType = getFooterViewType(sectionIndex);
        } else {
            viewType = getSectionItemViewType(sectionIndex, itemIndex);
        }
        return viewType;
    }

    /**
     * The defaults -1, -2 and -3 keep the three row kinds apart. Overriding the header or footer
     * type also requires isHeaderViewType or isFooterViewType to match the new value.
     */
    protected int getHeaderViewType(int section) {
        return -1;
    }

    protected int getFooterViewType(int section) {
        return -2;
    }

    protected int getSectionItemViewType(int section, int itemPosition) {
        return -3;
    }

    /**
     * Valid for positions 0 to itemCount - 1; it builds the tables first if none exist yet.
     */
    public boolean isHeader(int position) {
        if (isHeaderFlags == null) {
            refreshSections();
        }
        return isHeaderFlags[position];
    }

    public boolean isFooter(int position) {
        if (isFooterFlags == null) {
            refreshSections();
        }
        return isFooterFlags[position];
    }


    protected boolean isHeaderViewType(int viewType) {
        int headerViewTypeReserved = -1;
        return (viewType == headerViewTypeReserved);
    }

    protected boolean isFooterViewType(int viewType) {
        int footerViewTypeReserved = -2;
        return (viewType == footerViewTypeReserved);
    }

    //节数量
    protected abstract int getSectionCount();

    //节内item数量
    protected abstract int getSectionItemCount(int section);

    //创建头部
    protected abstract H createHeaderHolder(ViewGroup parent, int viewType);

    //创建尾部
    protected abstract F createFooterHolder(ViewGroup parent, int viewType);

    //绑定头部
    protected abstract void bindHeader(H holder, int section);

    //绑定尾部
    protected abstract void bindFooter(F holder, int section);

    protected abstract VH createItemHolder(ViewGroup parent, int viewType);

    //绑定元素
    protected abstract void bindItem(VH holder, int section, int position);

    /**
     * Returning true adds one footer row after the section's items, both in the count and in the
     * position tables.
     */
    protected abstract boolean hasFooter(int section);


    /**
     * Any change, however narrow, rebuilds all the tables, because inserting or removing one row
     * shifts the position of every row after it.
     */
    class SectionDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            refreshSections();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            refreshSections();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshSections();
        }

        @Override
        public void onItemRangeRemoved(int fromPosition, int itemCount) {
            refreshSections();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            refreshSections();
        }
    }
}
