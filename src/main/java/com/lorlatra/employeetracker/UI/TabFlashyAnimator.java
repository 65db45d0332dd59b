package com.lorlatra.employeetracker.UI;

/**
 * Placeholder for a tab-change animator. ProfileActivity only declares a field of this type and
 * never creates or calls one, so it has no members.
 */
public class TabFlashyAnimator {
}
