package com.intrusoft.sectionedrecyclerview;

// Stand-in for the section type of the SectionedRecyclerView library (not served by any registry):
// a section hands the adapter its child rows.

import java.util.List;

public interface Section<C> {

    List<C> getChildItems();
}
