/*
 * Repairs the smart-layout positions (smartScreen, smartCellX, smartCellY) of a list of
 * ShortcutInfo nodes and saves each change through LauncherModel. fixSmartAppPositions keeps the
 * list and mode in fields, then calls three passes in a fixed order. calculateSmartAppPosition
 * places nodes still at smartScreen -1, fixSmartAppPageInfo renumbers smart pages from 0 without
 * gaps, and fixSmartAppPositionInfo moves nodes that clash or sit outside the grid. Each pass
 * re-sorts the shared list and, after changing it, calls itself to start over rather than
 * repairing its loop state. Nodes are written as soon as they move, so one node may be saved
 * several times in a run.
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

/**
 * Same repair as FixAppInfoPosition, applied to smartScreen, smartCellX and smartCellY and ordered
 * by SMART_POSITION_COMPARATOR. initSmart must run first: mCellCount stays 0 until then, and the
 * page-out and renumbering steps take remainders by it.
 */
public class FixSmartAppInfoPosition {

    /**
     * Grid width and height for smart pages. With either at 0, the row-major layout loop is
     * skipped.
     */
    private int mCellCountX = 0;
    private int mCellCountY = 0;
    /**
     * The number of cells on one smart page, the product of the two counts.
     */
    private int mCellCount;
    private Launcher mLauncher;
    /**
     * The caller's own list, read back as ShortcutInfo. Collections.sort reorders it in place on
     * each pass.
     */
    private List mAppNodes;
    /**
     * Compared only with 5, in findSmartInsertNode.
     */
    private int mMode;

    /**
     * Sorts the list, then checks both ends for smartScreen -1. If the last node is unplaced,
     * every node gets a cell by index. Otherwise, if the first node is unplaced, it alone goes
     * beside the node that findSmartInsertNode picks. If neither is, nothing changes.
     */
    private void calculateSmartAppPosition() {

        final int length = mAppNodes.size();

        if (length != 0) {

            Collections.sort(mAppNodes, TextUtils2.SMART_POSITION_COMPARATOR);
            Logger.log("FixSmartAppInfoPosition", "abc calculateAppPosition ___length=" + length);

            final ShortcutInfo lastNode = (ShortcutInfo) mAppNodes.get(length - 1);

            final ShortcutInfo firstNode = (ShortcutInfo) mAppNodes.get(0);
            Logger.log("FixSmartAppInfoPosition", "abc calculateAppPosition ___lastNode.smartScreen=" + lastNode.smartScreen + "__mCellCount=" + mCellCount + "__mCellCountX=" + mCellCountX + "__mCellCountY=" + mCellCountY);
            logSmartNode("calculateAppPosition __ 000 __", firstNode);

            if (lastNode.smartScreen == -1) {
                if (mCellCountX > 0 && mCellCountY > 0) {
                    for (int i = 0; i < length; i++) {

                        final ShortcutInfo node = (ShortcutInfo) mAppNodes.get(i);
                        Logger.log("FixSmartAppInfoPosition", "abc calculateAppPosition ___i=" + i + "__mCellCount=" + mCellCount + "__mCellCountX=" + mCellCountX);

                        // With a 5x4 grid (20 cells), index 27 lands on page 27 / 20 = 1, column
                        // 27 % 20 % 5 = 2 and row 27 % 20 / 5 = 1.
                        node.setSmartPosition(i / mCellCount, i % mCellCount % mCellCountX, i % mCellCount / mCellCountX);
                        logSmartNode("calculateAppPosition __ 111 __", node);

                        saveSmartItem(node);
                    }
                }

            } else if (firstNode.smartScreen == -1) {
                // This branch has at least two nodes, because a one-node list is caught by the
                // last-node test above. For such lists the returned index is between 1 and length
                // - 1.
                final int insertIndex = findSmartInsertNode();

                final ShortcutInfo targetNode = (ShortcutInfo) mAppNodes.get(insertIndex);

                // The new node takes the cell after the target: the same row and next column, else
                // column 0 of the next row, else (0,0) of the next page. On a 5x4 grid, a target
                // at column 4, row 2 gives column 0, row 3; at column 4, row 3 it gives the next
                // page.
                if (targetNode.smartCellX + 1 < mCellCountX) {
                    firstNode.setSmartPosition(targetNode.smartScreen, (targetNode.smartCellX + 1), targetNode.smartCellY);
                    logSmartNode("calculateAppPosition __ 222 __", firstNode);

                } else if (targetNode.smartCellY + 1 < mCellCountY) {
                    firstNode.setSmartPosition(targetNode.smartScreen, 0, targetNode.smartCellY + 1);
                    logSmartNode("calculateAppPosition __ 333 __", firstNode);

                } else {
                    firstNode.setSmartPosition(targetNode.smartScreen + 1, 0, 0);
                    logSmartNode("calculateAppPosition __ 444 __", firstNode);
                }

                saveSmartItem(firstNode);
                // Re-sort and repeat. Only index 0 is tested, so this relies on
                // SMART_POSITION_COMPARATOR putting the remaining smartScreen -1 nodes first.
                calculateSmartAppPosition();
            }
        }
    }

    /**
     * Raises by one the smartScreen of the node at adjustIndex and of the run of directly
     * following nodes for which overlapsSmart(firstNode) is true, then gives them cells in index
     * order on that page. The list is not re-sorted here. A page with more nodes than mCellCount
     * is split: the first mCellCount are numbered and a recursive call pushes the remainder.
     */
    private void fixSmartAppPageOut(final int adjustIndex) {

        Logger.log("FixSmartAppInfoPosition", "abc  fixAppPageOut__adjustIndex=" + adjustIndex + "__mCellCount=" + mCellCount);
        final int length = mAppNodes.size();

        if (adjustIndex < length) {
            final ShortcutInfo firstNode = (ShortcutInfo) mAppNodes.get(adjustIndex);
            int i = adjustIndex + 1;

            // If no node follows, the single node moves to (0,0) on the next smart page (else
            // branch).
            if (i < length) {

                do {
                    final ShortcutInfo node = (ShortcutInfo) mAppNodes.get(i);
                    // firstNode still has its old smartScreen during this loop. The run ends at
                    // the first follower that does not overlap.
                    if (node.overlapsSmart(firstNode)) {
                        node.smartScreen++;
                        i++;

                    } else {
                        break;
                    }

                } while (i < length);

                firstNode.smartScreen++;
                final int screen = firstNode.smartScreen;
                // Counts the nodes from adjustIndex onward whose smartScreen equals the new page.
                // Lower pages are skipped, the first higher page ends the count, and firstNode
                // always counts.
                int pageCount = 0;

                for (int j = adjustIndex; j < length; j++) {
                    final ShortcutInfo node = (ShortcutInfo) mAppNodes.get(j);

                    if (node.smartScreen > screen) {
                        break;

                    } else if (node.smartScreen == screen) {
                        pageCount++;
                    }
                }

                Logger.log("FixSmartAppInfoPosition", "abc  fixAppPageOut__pageCount=" + pageCount);

                // With a 5x4 grid, pageCount 7 gives offsets 0 to 4 the cells (0,0) to (4,0), then
                // (0,1) and (1,1). pageCount 23 numbers 20 of them and continues at adjustIndex +
                // 20.
                if (pageCount <= mCellCount) {

                    for (int j = adjustIndex; j < adjustIndex + pageCount; j++) {
                        final ShortcutInfo node = (ShortcutInfo) mAppNodes.get(j);

                        node.setSmartPosition(node.smartScreen, (j - adjustIndex) % mCellCount % mCellCountX, (j - adjustIndex) % mCellCount / mCellCountX);
                        logSmartNode("fixAppPageOut __ 111 __", node);

                        saveSmartItem(node);
                    }

                    return;

                } else {

                    for (int j = adjustIndex; j < mCellCount + adjustIndex; j++) {

                        final ShortcutInfo node = (ShortcutInfo) mAppNodes.get(j);
                        node.setSmartPosition(node.smartScreen, (j - adjustIndex) % mCellCount % mCellCountX, (j - adjustIndex) % mCellCount / mCellCountX);
                        logSmartNode("fixAppPageOut __ 222 __", node);

                        saveSmartItem(node);
                    }


                    if (mCellCount + adjustIndex < length) {
                        // The first node past the numbered block starts a new push to the
                        // following page.
                        fixSmartAppPageOut(mCellCount + adjustIndex);
                    }

                    return;
                }

            } else {
                firstNode.setSmartPosition(firstNode.smartScreen + 1, 0, 0);
                saveSmartItem(firstNode);
            }
        }
    }

    /**
     * Stores the Launcher used for resource and database calls and derives the per-page cell count
     * from the grid size.
     */
    public void initSmart(final Launcher launcher, final int cellCountX, final int cellCountY) {

        mLauncher = launcher;
        mCellCountX = cellCountX;
        mCellCountY = cellCountY;
        mCellCount = mCellCountX * mCellCountY;
    }

    /**
     * calculateSmartAppPosition runs first so that the page and cell passes see real page numbers
     * for new nodes instead of -1.
     */
    public void fixSmartAppPositions(final List apps, final int mode) {

        mAppNodes = apps;
        mMode = mode;

        calculateSmartAppPosition();
        fixSmartAppPageInfo();
        fixSmartAppPositionInfo();
    }

    /**
     * Gives a -1 id the value -200 before any write. A dirty node is changed in memory only;
     * otherwise it is added when isAppInDatabase returns false for its component and updated when
     * it returns true.
     */
    private void saveSmartItem(final ShortcutInfo node) {

        if (node.id == -1L) {
            node.id = -200L;
        }

        if (!node.dirty) {
            if (!LauncherModel.isAppInDatabase(mLauncher, node.componentName)) {
                LauncherModel.addAppToDatabase(mLauncher, node);

            } else {
                LauncherModel.updateAppInDatabase(mLauncher, node);
            }
        }
    }

    private void logSmartNode(final String log, final ShortcutInfo node) {

        Logger.log("FixSmartAppInfoPosition", "abc __ " + log + " _cellx=" + node.smartCellX + "__cellY=" + node.smartCellY + "__page=" + node.smartScreen + "__info=" + node);
    }

    /**
     * Returns the index of the node after which a new app is placed, or -1 if none fits.
     */
    private int findSmartInsertNode() {
        final int length = mAppNodes.size();
        // Index 0 holds the node being placed. Its package name picks between the two start-page
        // resources, so its componentName has to be non-null.
        final ShortcutInfo firstNode = (ShortcutInfo) mAppNodes.get(0);

        int insertIndex;
        int startPage;
        final boolean isStk = "com.android.stk".equals(firstNode.componentName.getPackageName());
        // Mode 5 starts the search at the last node's smart page and passes over nodes on lower
        // pages. A start page of -1 from the resources puts the new node after the last node.
        if (mMode == 5) {
            final ShortcutInfo lastNode = (ShortcutInfo) mAppNodes.get(length - 1);

            startPage = lastNode.smartScreen;

        } else if (isStk) {
            startPage = mLauncher.getResources().getInteger(R.integer.stk_install_start_page);

        } else {
            startPage = mLauncher.getResources().getInteger(R.integer.install_start_page);
        }

        if (startPage != -1) {

            int i;
            // From index 1 on, a node whose next neighbour is on a different page is the last of
            // its page. Unless it holds the bottom-right cell, there is room after it and the walk
            // stops. On a 5x4 grid, a page ending at column 1, row 3 stops; one ending at column
            // 4, row 3 does not. The last index stops the walk whatever its cell.
            for (i = 1; i < length; i++) {

                final ShortcutInfo currentNode = (ShortcutInfo) mAppNodes.get(i);
                if ((i + 1) < length) {

                    final ShortcutInfo nextNode = (ShortcutInfo) mAppNodes.get(i + 1);
                    if (currentNode.smartScreen >= startPage) {
                        if (currentNode.smartScreen == nextNode.smartScreen) {
                            continue;

                        } else if (currentNode.smartCellX + 1 < mCellCountX || currentNode.smartCellY + 1 < mCellCountY) {
                            break;
                        }
                    }

                } else {
                    break;
                }
            }

            // i can reach length only when the list has one node; with two or more, the walk has
            // stopped by length - 1.
            if (i >= length) {
                i = -1;
            }
            insertIndex = i;
            Logger.log("FixSmartAppInfoPosition", "abc findInsertNode__isStk=" + isStk + "__resultIndex=" + insertIndex);


        } else {

            insertIndex = length - 1;
        }

        return insertIndex;
    }

    /**
     * Shifts the smart pages so that they start at 0 and no empty page lies between them.
     */
    private void fixSmartAppPageInfo() {
        final int length = mAppNodes.size();

        if (length != 0) {
            Collections.sort(mAppNodes, TextUtils2.SMART_POSITION_COMPARATOR);
            ShortcutInfo currentNode = (ShortcutInfo) mAppNodes.get(0);

            // Shifts the pages so the first is 0: smart pages 3, 4, 4 become 0, 1, 1, and a first
            // page of -1 lifts every node by one. sortScreen is overwritten with the new
            // smartScreen.
            if (currentNode.smartScreen != 0) {
                final int pageGap = currentNode.smartScreen;

                for (int i = 0; i < length; i++) {
                    currentNode = (ShortcutInfo) mAppNodes.get(i);

                    currentNode.smartScreen -= pageGap;
                    currentNode.sortScreen = currentNode.smartScreen;

                    logSmartNode("fixAppPageInfo __ 111 __", currentNode);
                    saveSmartItem(currentNode);
                }
                // Starts over on the shifted list, which now takes the gap branch.
                fixSmartAppPageInfo();

            } else {

                int i = 1;
                while (i < length) {
                    final ShortcutInfo gapNode = (ShortcutInfo) mAppNodes.get(i);

                    // Same or adjacent pages pass. A jump of two or more pulls this node and all
                    // later ones back by gap - 1, so pages 0, 0, 3, 5 become 0, 0, 1, 3, and the
                    // restart then turns 3 into 2.
                    if ((gapNode.smartScreen - currentNode.smartScreen) < 2) {
                        i++;
                        currentNode = gapNode;

                    } else {
                        final int pageGap = gapNode.smartScreen - currentNode.smartScreen;

                        for (int j = i; j < length; j++) {
                            final ShortcutInfo node = (ShortcutInfo) mAppNodes.get(j);

                            node.smartScreen = (node.smartScreen - pageGap + 1);
                            node.sortScreen = node.smartScreen;
                            logSmartNode("fixAppPageInfo __ 222 __", node);

                            saveSmartItem(node);
                        }
                        // The restart re-sorts the list and checks it from index 0.
                        fixSmartAppPageInfo();
                    }
                }
            }
        }
    }

    /**
     * Lays the nodes out cell by cell, resolving overlapping and out-of-page cells.
     */
    private void fixSmartAppPositionInfo() {
        final int length = mAppNodes.size();
        Logger.log("FixSmartAppInfoPosition", "abc __ fixAppPositionInfo__ length =" + length);

        if (length != 0) {
            Collections.sort(mAppNodes, TextUtils2.SMART_POSITION_COMPARATOR);
            ShortcutInfo currentInfo = (ShortcutInfo) mAppNodes.get(0);

            // The walk starts only once the first node holds cell (0,0). Otherwise that node is
            // put at page 0, cell (0,0) and the pass restarts.
            if (currentInfo.smartCellX == 0 && currentInfo.smartCellY == 0) {
                int i = 1;

                if (i < length) {
                    // Assigned ahead of the loop because the checks after the loop read the node
                    // it stopped on.
                    ShortcutInfo otherInfo = (ShortcutInfo) mAppNodes.get(i);

                    while (i < length) {
                        otherInfo = (ShortcutInfo) mAppNodes.get(i);

                        // currentInfo is the last accepted node, and otherInfo is the one after it
                        // in sorted order.
                        if (!currentInfo.overlapsSmart(otherInfo)) {
                            // For an out-of-grid cell, nodes from otherInfo on whose smartScreen
                            // is not beyond currentInfo's are laid one after another behind
                            // currentInfo. They wrap row by row and then to (0,0) of the next
                            // page.
                            if (otherInfo.smartCellX >= mCellCountX || otherInfo.smartCellY >= mCellCountY) {
                                ShortcutInfo prevTempNode = currentInfo;

                                for (int j = i; j < length; j++) {

                                    final ShortcutInfo tempNode = (ShortcutInfo) mAppNodes.get(j);

                                    if (tempNode.smartScreen > currentInfo.smartScreen) {
                                        break;

                                    } else if (prevTempNode.smartCellX + 1 < mCellCountX) {
                                        tempNode.setSmartPosition(prevTempNode.smartScreen, prevTempNode.smartCellX + 1, prevTempNode.smartCellY);
                                        logSmartNode("fixAppPositionInfo__111444 __", tempNode);

                                    } else if (prevTempNode.smartCellY + 1 < mCellCountY) {
                                        tempNode.setSmartPosition(prevTempNode.smartScreen, 0, prevTempNode.smartCellY + 1);
                                        logSmartNode("fixAppPositionInfo__111555 __", tempNode);

                                    } else {
                                        tempNode.setSmartPosition(prevTempNode.smartScreen + 1, 0, 0);
                                        logSmartNode("fixAppPositionInfo__111666 __", tempNode);
                                    }

                                    saveSmartItem(tempNode);
                                    prevTempNode = tempNode;
                                }
                            }

                            // A true result from overlapsSmartInPage accepts otherInfo and
                            // advances; past the last node the pass ends.
                            if (currentInfo.overlapsSmartInPage(otherInfo, mCellCountX, mCellCount)) {
                                i++;
                                if (i < length) {
                                    currentInfo = otherInfo;
                                    continue;

                                } else {
                                    return;
                                }
                            }

                            // otherInfo is inside the grid. On currentInfo's page, the rest of
                            // that page is rechained after currentInfo. On a later page, that
                            // page's nodes take cells by their offset from i, so offset 6 on a 5x4
                            // grid is column 1, row 1. Then a fresh pass runs.
                            if (otherInfo.smartCellX < mCellCountX && otherInfo.smartCellY < mCellCountY) {

                                if (otherInfo.smartScreen == currentInfo.smartScreen) {
                                    ShortcutInfo prevTempNode = currentInfo;

                                    for (int j = i; j < length; j++) {

                                        final ShortcutInfo tempNode = (ShortcutInfo) mAppNodes.get(j);

                                        if (tempNode.smartScreen > currentInfo.smartScreen) {
                                            break;

                                        } else if (prevTempNode.smartCellX + 1 < mCellCountX) {
                                            tempNode.setSmartPosition(prevTempNode.smartScreen, prevTempNode.smartCellX + 1, prevTempNode.smartCellY);
                                            logSmartNode("fixAppPositionInfo__ 444 __", tempNode);

                                        } else if (prevTempNode.smartCellY + 1 < mCellCountY) {
                                            tempNode.setSmartPosition(prevTempNode.smartScreen, 0, prevTempNode.smartCellY + 1);
                                            logSmartNode("fixAppPositionInfo__ 555 __", tempNode);

                                        } else {
                                            tempNode.setSmartPosition(prevTempNode.smartScreen + 1, 0, 0);
                                            logSmartNode("fixAppPositionInfo__ 666 __", tempNode);
                                        }

                                        saveSmartItem(tempNode);
                                        prevTempNode = tempNode;
                                    }

                                } else {

                                    for (int j = i; j < length; j++) {
                                        final ShortcutInfo tempNode = (ShortcutInfo) mAppNodes.get(j);

                                        if (tempNode.smartScreen > otherInfo.smartScreen) {
                                            break;

                                        } else {
                                            tempNode.setSmartPosition(tempNode.smartScreen, (j - i) % mCellCount % mCellCountX, (j - i) % mCellCount / mCellCountX);

                                            logSmartNode("fixAppPositionInfo__ jjj __", tempNode);
                                            saveSmartItem(tempNode);
                                        }
                                    }
                                }

                                fixSmartAppPositionInfo();

                            } else if (currentInfo.smartCellX + 1 < mCellCountX) {
                                // The node is still outside the grid, which happens only when its
                                // page is beyond currentInfo's. It takes the cell after
                                // currentInfo, or (0,0) of the next page if currentInfo holds the
                                // bottom-right cell, and a fresh pass runs.
                                otherInfo.setSmartPosition(currentInfo.smartScreen, currentInfo.smartCellX + 1, currentInfo.smartCellY);
                                logSmartNode("fixAppPositionInfo__ 777 __", otherInfo);

                                saveSmartItem(otherInfo);
                                fixSmartAppPositionInfo();

                            } else if (currentInfo.smartCellY + 1 < mCellCountY) {
                                otherInfo.setSmartPosition(currentInfo.smartScreen, 0, currentInfo.smartCellY + 1);
                                logSmartNode("fixAppPositionInfo__ 888 __", otherInfo);

                                saveSmartItem(otherInfo);
                                fixSmartAppPositionInfo();

                            } else {
                                otherInfo.setSmartPosition(currentInfo.smartScreen + 1, 0, 0);
                                logSmartNode("fixAppPositionInfo__ 999 __", otherInfo);

                                saveSmartItem(otherInfo);
                                fixSmartAppPositionInfo();
                            }

                            // After the nested pass returns, the loop repeats index i with
                            // currentInfo unchanged.
                            if (i < length) {
                                continue;
                            } else {
                                return;
                            }

                        } else if (currentInfo.smartCellX + 1 < mCellCountX) {
                            // overlapsSmart was true, so otherInfo goes to the next cell after
                            // currentInfo on its page. If currentInfo is in the bottom-right cell,
                            // the loop breaks instead.
                            otherInfo.setSmartPosition(currentInfo.smartScreen, currentInfo.smartCellX + 1, currentInfo.smartCellY);
                            saveSmartItem(otherInfo);
                            logSmartNode("fixAppPositionInfo__ 222 __", otherInfo);

                        } else if (currentInfo.smartCellY + 1 < mCellCountY) {
                            otherInfo.setSmartPosition(currentInfo.smartScreen, 0, currentInfo.smartCellY + 1);
                            saveSmartItem(otherInfo);
                            logSmartNode("fixAppPositionInfo__ 333 __", otherInfo);

                        } else {
                            break;
                        }

                        // Advancing with the moved node as reference packs a run of overlapping
                        // nodes into consecutive cells.
                        i++;
                        currentInfo = otherInfo;
                    }

                    // If the loop broke at the last node, only that node moves to the next page.
                    // Otherwise fixSmartAppPageOut(i) pushes the node and its overlapping run to a
                    // new page before a fresh pass. When the loop ended with i equal to length,
                    // fixSmartAppPageOut returns at once.
                    if ((i + 1) == length) {
                        otherInfo.setSmartPosition(otherInfo.smartScreen + 1, 0, 0);
                        logSmartNode("fixAppPositionInfo__ AAA __", otherInfo);

                        saveSmartItem(otherInfo);

                    } else {
                        fixSmartAppPageOut(i);
                        fixSmartAppPositionInfo();
                    }
                }

            } else {
                currentInfo.setSmartPosition(0, 0, 0);
                logSmartNode("fixAppPositionInfo__ 111 __", currentInfo);

                saveSmartItem(currentInfo);
                fixSmartAppPositionInfo();
            }
        }
    }
}
