/*
 * Lifecycle-aware page content that reports its page index and fragment list.
 */
package com.brirevan.i3launcher;

import com.brirevan.common.resource.base.HomeBaseFragment;

import java.util.List;

public interface PageFragmentSource extends PageLifecycle {

    int getPageIndex();

    List<HomeBaseFragment> getFragments();


}
