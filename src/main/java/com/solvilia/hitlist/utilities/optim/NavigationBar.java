/*
 * Implementers store a title string and hand it back through getTitle.
 */
package com.solvilia.hitlist.utilities.optim;

/**
 * A screen that keeps its own action-bar title, set by its host and re-applied in onResume.
 */
public interface NavigationBar {

    String getTitle();

    void setTitle(String title);
}
