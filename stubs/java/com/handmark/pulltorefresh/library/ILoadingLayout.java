/*
 * Stand-in for the pull-to-refresh library: the texts shown at one or both ends of a
 * PullToRefreshBase while it is pulled, ready to be released, or refreshing, plus a second
 * line under them. Written from this app's callers.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setLastUpdatedLabel(CharSequence label);
}
