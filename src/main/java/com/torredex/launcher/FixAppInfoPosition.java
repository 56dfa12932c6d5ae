/*
 * Repairs the grid positions of a list of ShortcutInfo launcher items and writes every change back
 * through LauncherModel. init sets the grid size, then fixAppPositions runs three passes in order
 * over the shared mAppNodes list. calculateAppPosition gives a cell to nodes whose screen is -1,
 * fixAppPageInfo renumbers pages so they start at 0 with no empty page between them, and
 * fixAppPositionInfo walks the nodes and moves any that clash or fall outside the grid into the
 * cell after their predecessor. Each pass sorts the list with POSITION_COMPARATOR and, after a
 * change, calls itself again instead of updating its loop state. Each moved node is persisted by
 * saveItem as soon as it moves.
 */
package com.torredex.launcher;

import com.android.launcher2.Launcher;
import com.android.launcher2.LauncherModel;
import com.android.launcher2.ShortcutInfo;
import com.common.Logger;
import com.common.TextUtils2;
import com.tiuerang.qaxzscp.R;

import java.util.Collections;
import java.util.List;

public class FixAppInfoPosition {
    /**
     * Columns and rows per page. Both stay 0 until init runs, and while either is 0 the row-major
     * layout loop in calculateAppPosition does nothing.
     */
    private int mCellCountX = 0;
    private int mCellCountY = 0;
    /**
     * Cells per page, mCellCountX * mCellCountY. It is the divisor for page numbers and cell
     * indexes, so a 0 here makes those divisions throw ArithmeticException.
     */
    private int mCellCount;
    private Launcher mLauncher;
    /**
     * The caller's list itself, holding ShortcutInfo nodes that are cast on each read. Every pass
     * sorts it in place, so the caller sees it reordered.
     */
    private List mAppNodes;
    /**
     * Only the value 5 is tested, in findInsertNode, where it makes the search start from the last
     * node's page.
     */
    private int mMode;

    /**
     * Gives positions to nodes whose screen is -1. After sorting, a -1 on the last node sends the
     * whole list through a row-major layout; otherwise a -1 on the first node places only that
     * node next to the node chosen by findInsertNode, and the method repeats on the re-sorted
     * list. When neither end is -1, nothing changes.
     */
    private void calculateAppPosition() {

        final int length = mAppNodes.size();

        if (length != 0) {

            Collections.sort(mAppNodes, TextUtils2.POSITION_COMPARATOR);
            Logger.log("FixAppInfoPosition", "abc calculateAppPosition ___length=" + length);

            final ShortcutInfo lastNode = (ShortcutInfo) mAppNodes.get(length - 1);

            final ShortcutInfo firstNode = (ShortcutInfo) mAppNodes.get(0);
            Logger.log("FixAppInfoPosition", "abc calculateAppPosition ___lastNode.screen=" + lastNode.screen + "__mCellCount=" + mCellCount + "__mCellCountX=" + mCellCountX + "__mCellCountY=" + mCellCountY);
            logNode("calculateAppPosition __ 000 __", firstNode);

            if (lastNode.screen == -1) {
                if (mCellCountX > 0 && mCellCountY > 0) {
                    for (int i = 0; i < length; i++) {

                        final ShortcutInfo node = (ShortcutInfo) mAppNodes.get(i);
                        Logger.log("FixAppInfoPosition", "abc calculateAppPosition ___i=" + i + "__mCellCount=" + mCellCount + "__mCellCountX=" + mCellCountX);

                        // Row-major layout by list index. With a 4x4 grid, i = 21 gives page 21 /
                        // 16 = 1, column 21 % 16 % 4 = 1 and row 21 % 16 / 4 = 1.
                        node.setPosition(i / mCellCount, i % mCellCount % mCellCountX, i % mCellCount / mCellCountX);
                        logNode("calculateAppPosition __ 111 __", node);

                        saveItem(node);
                    }
                }

            } else if (firstNode.screen == -1) {
                // This branch is reached only with two or more nodes, because a single node is
                // both first and last and its -1 is handled above. For such lists findInsertNode
                // returns an index from 1 to length - 1.
                final int insertIndex = findInsertNode();

                final ShortcutInfo targetNode = (ShortcutInfo) mAppNodes.get(insertIndex);

                // The new node takes the cell after the target: the next column, else the first
                // column of the next row, else cell (0,0) of the next page. With a 4x4 grid, a
                // target at page 2, column 3, row 1 gives page 2, column 0, row 2; a target at
                // column 3, row 3 gives page 3, column 0, row 0.
                if (targetNode.getCellX() + 1 < mCellCountX) {
                    firstNode.setPosition(targetNode.screen, (targetNode.getCellX() + 1), targetNode.getCellY());
                    logNode("calculateAppPosition __ 222 __", firstNode);

                } else if (targetNode.getCellY() + 1 < mCellCountY) {
                    firstNode.setPosition(targetNode.screen, 0, targetNode.getCellY() + 1);
                    logNode("calculateAppPosition __ 333 __", firstNode);

                } else {
                    firstNode.setPosition(targetNode.screen + 1, 0, 0);
                    logNode("calculateAppPosition __ 444 __", firstNode);
                }

                // The recursive call re-sorts and tests the new first and last nodes, so each call
                // places at most one node in this branch.
                saveItem(firstNode);
                calculateAppPosition();
            }
        }
    }

    /**
     * Pushes the node at adjustIndex one page further, together with the directly following nodes
     * for which overlaps(firstNode) returns true, then renumbers that page from cell 0. The list
     * is read in its current order without re-sorting, so index order stands for cell order. If
     * more nodes land on the page than it has cells, the first mCellCount are numbered and a
     * recursive call pushes the rest on.
     */
    private void fixAppPageOut(final int adjustIndex) {

        Logger.log("FixAppInfoPosition", "abc  fixAppPageOut__adjustIndex=" + adjustIndex + "__mCellCount=" + mCellCount);
        final int length = mAppNodes.size();

        if (adjustIndex < length) {
            final ShortcutInfo firstNode = (ShortcutInfo) mAppNodes.get(adjustIndex);
            int i = adjustIndex + 1;

            // When adjustIndex is the last index there are no followers, and the node alone goes
            // to cell (0,0) of the next page (else branch below).
            if (i < length) {

                do {
                    final ShortcutInfo node = (ShortcutInfo) mAppNodes.get(i);
                    // The comparison uses firstNode's old screen, since firstNode moves only after
                    // this loop. The run ends at the first follower that does not overlap.
                    if (node.overlaps(firstNode)) {
                        node.screen++;
                        i++;

                    } else {
                        break;
                    }

                } while (i < length);

                firstNode.screen++;
                final int screen = firstNode.screen;
                // Counts the nodes from adjustIndex on whose screen equals the new page. Lower
                // screens are skipped, the first higher screen stops the count, and firstNode is
                // always counted.
                int pageCount = 0;

                for (int j = adjustIndex; j < length; j++) {
                    final ShortcutInfo node = (ShortcutInfo) mAppNodes.get(j);

                    if (node.screen > screen) {
                        break;

                    } else if (node.screen == screen) {
                        pageCount++;
                    }
                }

                Logger.log("FixAppInfoPosition", "abc  fixAppPageOut__pageCount=" + pageCount);

                // With a 4x4 grid, pageCount 5 gives offsets 0 to 4 the cells (0,0), (1,0), (2,0),
                // (3,0) and (0,1) as column and row. pageCount 18 numbers 16 of them and restarts
                // at adjustIndex + 16.
                if (pageCount <= mCellCount) {

                    for (int j = adjustIndex; j < adjustIndex + pageCount; j++) {
                        final ShortcutInfo node = (ShortcutInfo) mAppNodes.get(j);

                        node.setPosition(node.screen, (j - adjustIndex) % mCellCount % mCellCountX, (j - adjustIndex) % mCellCount / mCellCountX);
                        logNode("fixAppPageOut __ 111 __", node);

                        saveItem(node);
                    }

                    return;

                } else {

                    for (int j = adjustIndex; j < mCellCount + adjustIndex; j++) {

                        final ShortcutInfo node = (ShortcutInfo) mAppNodes.get(j);
                        node.setPosition(node.screen, (j - adjustIndex) % mCellCount % mCellCountX, (j - adjustIndex) % mCellCount / mCellCountX);
                        logNode("fixAppPageOut __ 222 __", node);

                        saveItem(node);
                    }


                    if (mCellCount + adjustIndex < length) {
                        // The node at mCellCount + adjustIndex becomes the new firstNode and is
                        // pushed yet another page further.
                        fixAppPageOut(mCellCount + adjustIndex);
                    }

                    return;
                }

            } else {
                firstNode.setPosition(firstNode.screen + 1, 0, 0);
                saveItem(firstNode);
            }
        }
    }

    /**
     * Must run before fixAppPositions. It sets the grid size used by every pass and the Launcher
     * used for resource reads and database calls.
     */
    public void init(final Launcher launcher, final int cellCountX, final int cellCountY) {

        mLauncher = launcher;
        mCellCountX = cellCountX;
        mCellCountY = cellCountY;
        mCellCount = mCellCountX * mCellCountY;
    }

    /**
     * calculateAppPosition runs first so that the two later passes see page numbers for new nodes
     * instead of -1.
     */
    public void fixAppPositions(final List apps, final int mode) {

        mAppNodes = apps;
        mMode = mode;

        calculateAppPosition();
        fixAppPageInfo();
        fixAppPositionInfo();
    }

    /**
     * A -1 id is replaced by -200 before writing. Dirty items change in memory only. Other items
     * are added when their component isn't stored yet and updated otherwise; a folder entry has
     * no component and is always updated. This runs after each move, so a node that moves
     * several times is written several times.
     */
    private void saveItem(final ShortcutInfo node) {

        if (node.id == -1L) {
            node.id = -200L;
        }

        if (!node.dirty) {
            if (node.componentName != null && !LauncherModel.isAppInDatabase(mLauncher, node.componentName)) {
                LauncherModel.addAppToDatabase(mLauncher, node);

            } else {
                LauncherModel.updateAppInDatabase(mLauncher, node);
            }
        }
    }

    private void logNode(final String log, final ShortcutInfo node) {

        Logger.log("FixAppInfoPosition", "abc __ " + log + " _cellx=" + node.getCellX() + "__cellY=" + node.getCellY() + "__page=" + node.screen + "__info=" + node);
    }

    /**
     * Returns the index of the node after which a new app is placed, or -1 if none fits.
     */
    private int findInsertNode() {
        final int length = mAppNodes.size();
        // Index 0 holds the node being placed. Its package name selects the start-page resource,
        // so its componentName has to be non-null here.
        final ShortcutInfo firstNode = (ShortcutInfo) mAppNodes.get(0);

        int insertIndex;
        int startPage;
        final boolean isStk = "com.android.stk".equals(firstNode.componentName.getPackageName());
        // Mode 5 starts the search at the last node's page, and nodes on lower pages are passed
        // over. Other modes read the start page from integer resources, and a value of -1 puts the
        // new node after the last node.
        if (mMode == 5) {
            final ShortcutInfo lastNode = (ShortcutInfo) mAppNodes.get(length - 1);

            startPage = lastNode.screen;

        } else if (isStk) {
            startPage = mLauncher.getResources().getInteger(R.integer.stk_install_start_page);

        } else {
            startPage = mLauncher.getResources().getInteger(R.integer.install_start_page);
        }

        if (startPage != -1) {

            int i;
            // The walk starts at index 1, because index 0 is the new node. A node that is last on
            // its page (its next node's screen differs) stops the walk unless it sits in the
            // bottom-right cell. With a 4x4 grid, a page ending at column 2, row 3 stops here; one
            // ending at column 3, row 3 moves on. The last index always stops the walk.
            for (i = 1; i < length; i++) {

                final ShortcutInfo currentNode = (ShortcutInfo) mAppNodes.get(i);
                if ((i + 1) < length) {

                    final ShortcutInfo nextNode = (ShortcutInfo) mAppNodes.get(i + 1);
                    if (currentNode.screen >= startPage) {
                        if (currentNode.screen == nextNode.screen) {
                            continue;

                        } else if (currentNode.getCellX() + 1 < mCellCountX || currentNode.getCellY() + 1 < mCellCountY) {
                            break;
                        }
                    }

                } else {
                    break;
                }
            }

            // With two or more nodes the walk stops at length - 1 at the latest, so -1 results
            // only from a one-node list.
            if (i >= length) {
                i = -1;
            }
            insertIndex = i;
            Logger.log("FixAppInfoPosition", "abc findInsertNode__isStk=" + isStk + "__resultIndex=" + insertIndex);


        } else {

            insertIndex = length - 1;
        }

        return insertIndex;
    }

    /**
     * Shifts the pages so that they start at 0 and no empty page lies between them.
     */
    private void fixAppPageInfo() {
        final int length = mAppNodes.size();

        if (length != 0) {
            Collections.sort(mAppNodes, TextUtils2.POSITION_COMPARATOR);
            ShortcutInfo currentNode = (ShortcutInfo) mAppNodes.get(0);

            // The first case shifts every page down by the first node's page, so screens 2, 2, 3
            // become 0, 0, 1, and a first page of -1 shifts everything up by one. sortScreen is
            // kept equal to screen.
            if (currentNode.screen != 0) {
                final int pageGap = currentNode.screen;

                for (int i = 0; i < length; i++) {
                    currentNode = (ShortcutInfo) mAppNodes.get(i);

                    currentNode.screen -= pageGap;
                    currentNode.sortScreen = currentNode.screen;

                    logNode("fixAppPageInfo __ 111 __", currentNode);
                    saveItem(currentNode);
                }
                // Restarts on the shifted list, which now starts at page 0 and goes to the gap
                // check.
                fixAppPageInfo();

            } else {

                int i = 1;
                while (i < length) {
                    final ShortcutInfo gapNode = (ShortcutInfo) mAppNodes.get(i);

                    // Neighbours may share a page or differ by one. A jump of two or more moves
                    // this node and all after it down by gap - 1, so screens 0, 1, 4, 4 become 0,
                    // 1, 2, 2.
                    if ((gapNode.screen - currentNode.screen) < 2) {
                        i++;
                        currentNode = gapNode;

                    } else {
                        final int pageGap = gapNode.screen - currentNode.screen;

                        for (int j = i; j < length; j++) {
                            final ShortcutInfo node = (ShortcutInfo) mAppNodes.get(j);

                            node.screen = (node.screen - pageGap + 1);
                            node.sortScreen = node.screen;
                            logNode("fixAppPageInfo __ 222 __", node);

                            saveItem(node);
                        }
                        // The restart re-sorts the list and checks it again from the start.
                        fixAppPageInfo();
                    }
                }
            }
        }
    }

    /**
     * Lays the nodes out cell by cell, resolving overlapping and out-of-page cells.
     */
    private void fixAppPositionInfo() {
        final int length = mAppNodes.size();
        Logger.log("FixAppInfoPosition", "abc __ fixAppPositionInfo__ length =" + length);

        if (length != 0) {
            Collections.sort(mAppNodes, TextUtils2.POSITION_COMPARATOR);
            ShortcutInfo currentInfo = (ShortcutInfo) mAppNodes.get(0);

            // The walk needs the first node at cell (0,0). If it is elsewhere, the else branch
            // moves it to page 0, cell (0,0) and the pass starts over.
            if (currentInfo.getCellX() == 0 && currentInfo.getCellY() == 0) {
                int i = 1;

                if (i < length) {
                    // Assigned before the loop because the code after the loop uses the node the
                    // loop ended on.
                    ShortcutInfo otherInfo = (ShortcutInfo) mAppNodes.get(i);

                    while (i < length) {
                        otherInfo = (ShortcutInfo) mAppNodes.get(i);

                        // currentInfo is the node already accepted, and otherInfo is the next node
                        // in sorted order.
                        if (!currentInfo.overlaps(otherInfo)) {
                            // When otherInfo's cell lies outside the grid, it and the following
                            // nodes up to currentInfo's page are chained one after another into
                            // the cells after currentInfo. The chain wraps to the next row and
                            // then to cell (0,0) of the next page.
                            if (otherInfo.getCellX() >= mCellCountX || otherInfo.getCellY() >= mCellCountY) {
                                ShortcutInfo prevTempNode = currentInfo;

                                for (int j = i; j < length; j++) {

                                    final ShortcutInfo tempNode = (ShortcutInfo) mAppNodes.get(j);

                                    if (tempNode.screen > currentInfo.screen) {
                                        break;

                                    } else if (prevTempNode.getCellX() + 1 < mCellCountX) {
                                        tempNode.setPosition(prevTempNode.screen, prevTempNode.getCellX() + 1, prevTempNode.getCellY());
                                        logNode("fixAppPositionInfo__111444 __", tempNode);

                                    } else if (prevTempNode.getCellY() + 1 < mCellCountY) {
                                        tempNode.setPosition(prevTempNode.screen, 0, prevTempNode.getCellY() + 1);
                                        logNode("fixAppPositionInfo__111555 __", tempNode);

                                    } else {
                                        tempNode.setPosition(prevTempNode.screen + 1, 0, 0);
                                        logNode("fixAppPositionInfo__111666 __", tempNode);
                                    }

                                    saveItem(tempNode);
                                    prevTempNode = tempNode;
                                }
                            }

                            // When overlapsInPage returns true, the pair is accepted and the walk
                            // moves on; at the end of the list the pass is done.
                            if (currentInfo.overlapsInPage(otherInfo, mCellCountX, mCellCount)) {
                                i++;
                                if (i < length) {
                                    currentInfo = otherInfo;
                                    continue;

                                } else {
                                    return;
                                }
                            }

                            // If the node is inside the grid on the same page, the nodes from i to
                            // the end of that page are rechained after currentInfo. If it is on a
                            // later page, that page's nodes are numbered from cell (0,0) by their
                            // offset from i, so with a 4x4 grid offset 4 gets column 0, row 1.
                            // Either way the pass restarts.
                            if (otherInfo.getCellX() < mCellCountX && otherInfo.getCellY() < mCellCountY) {

                                if (otherInfo.screen == currentInfo.screen) {
                                    ShortcutInfo prevTempNode = currentInfo;

                                    for (int j = i; j < length; j++) {

                                        final ShortcutInfo tempNode = (ShortcutInfo) mAppNodes.get(j);

                                        if (tempNode.screen > currentInfo.screen) {
                                            break;

                                        } else if (prevTempNode.getCellX() + 1 < mCellCountX) {
                                            tempNode.setPosition(prevTempNode.screen, prevTempNode.getCellX() + 1, prevTempNode.getCellY());
                                            logNode("fixAppPositionInfo__ 444 __", tempNode);

                                        } else if (prevTempNode.getCellY() + 1 < mCellCountY) {
                                            tempNode.setPosition(prevTempNode.screen, 0, prevTempNode.getCellY() + 1);
                                            logNode("fixAppPositionInfo__ 555 __", tempNode);

                                        } else {
                                            tempNode.setPosition(prevTempNode.screen + 1, 0, 0);
                                            logNode("fixAppPositionInfo__ 666 __", tempNode);
                                        }

                                        saveItem(tempNode);
                                        prevTempNode = tempNode;
                                    }

                                } else {

                                    for (int j = i; j < length; j++) {
                                        final ShortcutInfo tempNode = (ShortcutInfo) mAppNodes.get(j);

                                        if (tempNode.screen > otherInfo.screen) {
                                            break;

                                        } else {
                                            tempNode.setPosition(tempNode.screen, (j - i) % mCellCount % mCellCountX, (j - i) % mCellCount / mCellCountX);

                                            logNode("fixAppPositionInfo__ jjj __", tempNode);
                                            saveItem(tempNode);
                                        }
                                    }
                                }

                                fixAppPositionInfo();

                            } else if (currentInfo.getCellX() + 1 < mCellCountX) {
                                otherInfo.setPosition(currentInfo.screen, currentInfo.getCellX() + 1, currentInfo.getCellY());
                                logNode("fixAppPositionInfo__ 777 __", otherInfo);

                                saveItem(otherInfo);
                                fixAppPositionInfo();

                            } else if (currentInfo.getCellY() + 1 < mCellCountY) {
                                otherInfo.setPosition(currentInfo.screen, 0, currentInfo.getCellY() + 1);
                                logNode("fixAppPositionInfo__ 888 __", otherInfo);

                                saveItem(otherInfo);
                                fixAppPositionInfo();

                            } else {
                                otherInfo.setPosition(currentInfo.screen + 1, 0, 0);
                                logNode("fixAppPositionInfo__ 999 __", otherInfo);

                                saveItem(otherInfo);
                                fixAppPositionInfo();
                            }

                            // Control comes back here after a nested pass. The loop then re-reads
                            // index i with the same currentInfo.
                            if (i < length) {
                                continue;
                            } else {
                                return;
                            }

                        } else if (currentInfo.getCellX() + 1 < mCellCountX) {
                            // overlaps returned true, so otherInfo moves to the cell after
                            // currentInfo on the same page. If currentInfo is in the bottom-right
                            // cell there is no such cell, and the loop breaks and leaves the node
                            // for the page push below.
                            otherInfo.setPosition(currentInfo.screen, currentInfo.getCellX() + 1, currentInfo.getCellY());
                            saveItem(otherInfo);
                            logNode("fixAppPositionInfo__ 222 __", otherInfo);

                        } else if (currentInfo.getCellY() + 1 < mCellCountY) {
                            otherInfo.setPosition(currentInfo.screen, 0, currentInfo.getCellY() + 1);
                            saveItem(otherInfo);
                            logNode("fixAppPositionInfo__ 333 __", otherInfo);

                        } else {
                            break;
                        }

                        // The moved node becomes the reference for the next one, so a run of
                        // overlapping nodes fills consecutive cells.
                        i++;
                        currentInfo = otherInfo;
                    }

                    // If the loop broke at the last node, that node alone goes to the next page.
                    // Otherwise fixAppPageOut(i) pushes the node and its followers to a new page
                    // and the pass restarts. If the loop ran to the end, i equals length,
                    // fixAppPageOut does nothing, and only the restart happens.
                    if ((i + 1) == length) {
                        otherInfo.setPosition(otherInfo.screen + 1, 0, 0);
                        logNode("fixAppPositionInfo__ AAA __", otherInfo);

                        saveItem(otherInfo);

                    } else {
                        fixAppPageOut(i);
                        fixAppPositionInfo();
                    }
                }

            } else {
                currentInfo.setPosition(0, 0, 0);
                logNode("fixAppPositionInfo__ 111 __", currentInfo);

                saveItem(currentInfo);
                fixAppPositionInfo();
            }
        }
    }
}
