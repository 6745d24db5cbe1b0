/*
 * Tracks the app's screens as a back stack held in two parallel lists, panelIds and panels, where
 * index i pairs an id with its IPanel and the last index is the top. Screens join through
 * bindPanel and leave through unbindPanel. switchPanel and its variants launch the next activity
 * from the topmost status-0 panel, while back, backToRootPanel and removePanelAt finish activities
 * and set status 1 without shrinking the lists. Status 0 marks a live entry and status 1 a
 * finishing one, and most lookups scan down from the top for the first status-0 entry. One shared
 * instance comes from getInstance.
 */
package com.taobao.etaoshopping.panel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.util.NetWork;
import android.taobao.util.TaoLog;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.common.ToastUtil;

import java.util.ArrayList;

public class PanelManager {
    
    /**
     * Created lazily by getInstance; destroy sets it back to null, so the next getInstance call
     * builds a fresh, empty manager.
     */
    private static PanelManager instance;

    /**
     * Must stay the same length and order as panels; every insert and removal touches both lists
     * at the same index.
     */
    private ArrayList<Integer> panelIds = null;
    private ArrayList<IPanel> panels = null;

    /**
     * While true, switchPanelInner2 refuses with -1; bindPanel clears it when a panel that is
     * already live binds again.
     */
    private boolean switching = false;

    protected PanelManager() {
        TaoLog.a("PanelManager " + Thread.currentThread().getName(), "new PanelManager()");
        panelIds = new ArrayList<Integer>();
        panels = new ArrayList<IPanel>();
    }

    public static synchronized PanelManager getInstance() {
        if (instance == null) {
            instance = new PanelManager();
        }
        return instance;
    }

    /**
     * Callers still holding the old reference keep a manager whose lists are now empty.
     */
    public void destroy() {
        TaoLog.a("PanelManager", "destroy");
        this.panelIds.clear();
        this.panels.clear();
        instance = null;
    }

    // return the topmost panel that is not finished
    public IPanel getCurrentPanel() {

        // Scans down from the top and stops at the first entry whose status is not 1, or at a null
        // entry, which comes back as null. If every entry has status 1, the loop ends on the
        // bottom panel and returns that finished panel. An empty stack returns null.
        IPanel rip = null;

        if (panelIds.size() != 0) {
            for (int i = this.panelIds.size() - 1; i >= 0; i--) {

                rip = (IPanel) panels.get(i);

                if (rip == null) {
                    TaoLog.a("PanelManager", "getCurrentPanel null  pathindex:" + i);
                    break;
                } else {
                    if (rip.getPanelStatus() != 1) {
                        break;
                    }
                }
            }
        } else {
            TaoLog.a("PanelManager", "getCurrentPanel null  panelpathlist is empty");
        }

        return rip;
    }

    public void unbindPanel(int panelid, IPanel ipanel) {

        // Matches by reference, not by id, and removes only the topmost match from both lists;
        // panelid is used only in the log. A panel that is not found leaves the lists unchanged.
        if (panels.size() != 0 && panelIds.size() != 0) {
            for (int index = panels.size() - 1; index >= 0; index--) {
                IPanel tempIPanel = panels.get(index);
                if (tempIPanel == ipanel) {
                    panels.remove(index);
                    panelIds.remove(index);
                    TaoLog.a("PanelManager",
                            String.format("unbindPanel, unbind success :index %d panelid= %d p:%d c:%d", index, panelid,
                                    panels.size(), panelIds.size()));
                    break;
                }
            }
        } else {
            TaoLog.a("PanelManager",
                    String.format("unbindPanel, FATAL Error, panel list is null, try to unbind panelid= %d", panelid));
        }
    }

    private boolean isActivePanel(IPanel ipanel) {
        return (panels.contains(ipanel) && ipanel.getPanelStatus() == 0);
    }

    private boolean isFinishedPanel(IPanel ipanel) {
        return panels.contains(ipanel) && ipanel.getPanelStatus() == 1;
    }

    private boolean isTopPanel(IPanel ipanel) {
        return panels.size() > 0 && panels.get(panels.size() - 1) == ipanel;
    }

    /**
     * With a non-empty stack there are three outcomes. An entry already present with status 1 is
     * revived to status 0 without adding a second copy. A panel not present is appended. A panel
     * already present with status 0 only triggers notification and clears switching. Only the
     * first bind into an empty stack also notifies prepareChangeListener, and every branch passes
     * -1 as the source id.
     */
    public void bindPanel(int panelid, IPanel ipanel) {

        TaoLog.a("PanelManager", String.format("bindPanel() in panelid:%d", panelid));

        if (panelIds.size() == 0) {
            panelIds.add(panelid);
            panels.add(ipanel);
            if (prepareChangeListener != null) {
                prepareChangeListener.onPanelPrepareChange(-1, panelid);
            }
            if (changeListener != null) {
                changeListener.onPanelChange(-1, panelid);
            }
            TaoLog.a("PanelManager", String.format("bindPanel %s %s, p:%d  c:%d", PanelRegistry
                    .getPanelClassName(panelid), ipanel.toString(), panelIds.size(), panels.size()));
        } else {
            if (!isActivePanel(ipanel)) {
                if (isFinishedPanel(ipanel)) {
                    ipanel.setPanelStatus(0);
                    TaoLog.a("PanelManager", String.format("bindPanel for killing %s %s, p:%d  c:%d", PanelRegistry
                            .getPanelClassName(panelid), ipanel.toString(), panelIds.size(), panels.size()));
                } else {
                    panelIds.add(panelid);
                    panels.add(ipanel);
                    TaoLog.a("PanelManager", String.format("bindPanel for ok %s %s, p:%d  c:%d", PanelRegistry
                            .getPanelClassName(panelid), ipanel.toString(), panelIds.size(), panels.size()));
                }
                if (changeListener != null) {
                    changeListener.onPanelChange(-1, panelid);
                }
            } else {
                // A live panel that is not the last entry is only logged; the order of the lists
                // is left as it is.
                if (!isTopPanel(ipanel)) {
                    TaoLog.a("PanelManager", String.format("bindpanel not the first panel"));
                }
                if (changeListener != null) {
                    changeListener.onPanelChange(-1, panelid);
                }
                TaoLog.a("PanelManager", String.format("bindpanel don't need bind panel"));
                this.switching = false;
            }
        }
    }


    // the names the screens call them by
    public void switchPanel2(int dstid, Bundle bundle) { switchPanel(dstid, bundle); }
    public void back2() { back(); }
    public void bindPanel2(int panelid, IPanel ipanel) { bindPanel(panelid, ipanel); }

    /**
     * Same as switchPanel, but launches with startActivityForResult and the given request code;
     * the result code of switchPanelInner2 is dropped.
     */
    public void switchPanelForResult(int dstid, Bundle bundle, int requestcode) {
        TaoLog.a("PanelManager", String.format("switchPanelForResult"));
        switchPanelInner2(dstid, bundle, true, requestcode);
    }

    public void switchPanel(int dstid, Bundle bundle) {
        TaoLog.a("PanelManager", String.format("switchPanel() from outside dest panelid = %d", dstid));
        switchPanelInner2(dstid, bundle, false, 0);
    }

    public void switchPanelWithFinish(int dstid, Bundle bundle) {
        TaoLog.a("PanelManager", String.format("switchPanelWithFinish in"));
        // Taken before the switch, since the switch can finish entries and change which index is
        // the topmost live one. The source is finished only when the switch returns 0 and it still
        // has status 0, so a source already finished by a path or level rule is not finished
        // twice.
        int srcIndex = getActivePanelIndex();
        int result = switchPanelInner2(dstid, bundle, false, 0);
        if (result == 0) {
            TaoLog.a("PanelManager" + toString(), String.format("switchPanelWithFinish switch ok, remove panel"));
            if (srcIndex != -1 && panels.get(srcIndex).getPanelStatus() == 0) {
                removePanelAt(srcIndex);
            }
        }

    }

    public void back() {
        TaoLog.a("PanelManager",
                String.format("back(),  p %d   c %d", panelIds.size(), panels.size()));
        if (panelIds.size() > 0) {
            int index = getActivePanelIndex();
            if (index != -1) {
                int lastid = getActivePanelId();
                TaoLog.a("PanelManager", String.format("%s panel back", PanelRegistry.getPanelClassName(lastid)));

                IPanel ipanel = panels.get(index);
                if (ipanel.getPanelLevel() == 1) {
                    TaoLog.a("PanelManager", String.format("unlock login in back"));
                }
                // Status must drop to 1 before getActivePanelId runs again, so that currentid is
                // the next live panel below. Example: ids [1, 2, 3], all live; lastid is 3, then 3
                // is marked, currentid becomes 2, and the listener gets (3, 2). With no live panel
                // below, currentid is -1 and the listener is skipped.
                ipanel.setPanelStatus(1);
                int currentid = getActivePanelId();
                if (currentid != -1 && prepareChangeListener != null) {
                    prepareChangeListener.onPanelPrepareChange(lastid, currentid);
                }
                Activity sa = (Activity) ipanel.getActivity();
                // The entry stays in both lists with status 1 until unbindPanel removes it.
                sa.finish();
                overrideTransition(sa, 0, R.anim.scale_out);
            } else {
                TaoLog.a("PanelManager", String.format("back(),  there didn't exist ok panel id"));
                TaoLog.a("PanelManager",
                        String.format("after panel back p:%d  c:%d", panelIds.size(), panels.size()));
            }

        }


    }

    /**
     * This scan and getActivePanelIndex both walk from the top and return the first status-0
     * entry, or -1 when there is none, so they always point at the same entry.
     */
    private int getActivePanelId() {
        int intValue;
        for (int i = panelIds.size() - 1; i >= 0; i--) {
            IPanel ipanel = panels.get(i);
            intValue = panelIds.get(i);
            if (ipanel.getPanelStatus() == 0) {
                return intValue;
            }
        }
        return -1;
    }

    private int getActivePanelIndex() {
        for (int i = panelIds.size() - 1; i >= 0; i--) {
            IPanel ipanel = panels.get(i);
            if (ipanel.getPanelStatus() == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Goes from top to bottom and finishes every panel whose level is not 0 and whose status is
     * not already 1, each with the scale_out exit animation. Level-0 panels stay live, and nothing
     * is removed from the lists.
     */
    public void backToRootPanel() {
        TaoLog.a("PanelManager", "backtoRootPanel in");

        for (int i = panelIds.size() - 1; i >= 0; i--) {
            IPanel ipanel = panels.get(i);
            if (ipanel.getPanelLevel() == 0) {
                continue;
            }

            if (ipanel.getPanelStatus() != 1) {
                Activity sa = (Activity) ipanel.getActivity();
                sa.finish();
                overrideTransition(sa, 0, R.anim.scale_out);

                ipanel.setPanelStatus(1);
            }
        }

    }

    /**
     * Calls removePanelAt from the top down, so every entry is finished and set to status 1, while
     * both lists keep their length.
     */
    public void removeAllPanels() {
        TaoLog.a("PanelManager", "removeAllPanel in");

        for (int i = panelIds.size() - 1; i >= 0; i--) {
            removePanelAt(i);
        }
    }

    /**
     * Returns 0 after starting the destination and 1 when its class cannot be loaded. It returns 2
     * when dstid is 0, the stack is empty or no panel is live, and -1 while switching or when the
     * destination is the top live panel itself. It returns -3 after going back to the root and -5
     * when the network check fails. The guards run in source order, before anything is launched.
     */
    private int switchPanelInner2(int dstid, Bundle bundle, boolean bresult, int requestcode) {
        TaoLog.a("PanelManager", String.format("switchPanelInner() in, dstPanelID = %d", dstid));

        if (dstid == 0) {
            TaoLog.a("PanelManager", String.format("switchPanelInner(),  dstPanelID not exist, do none"));
            return 2;
        }

        if (panelIds.size() == 0) {
            TaoLog.a("PanelManager", String.format("switchPanelInner(),  Current panel context not exist, do none"));

            return 2;
        }


        if (getActivePanelId() == -1) {
            TaoLog.a("PanelManager", String.format("switchPanelInner(),  There did not exist OK panel, do none"));
            return 2;
        }

        if (switching) {
            TaoLog.a("PanelManager",
                    String.format("switchPanel current is switching, can't switch", PanelRegistry
                            .getPanelClassName(dstid), PanelRegistry.getPanelClassName(dstid)));
            return -1;
        }

        int index = getActivePanelIndex();

        int srcid = panelIds.get(index);

        TaoLog.a("PanelManager",
                String.format("switchPanel from %s to %s   index:%d  p:%d  c:%d", PanelRegistry
                        .getPanelClassName(srcid), PanelRegistry.getPanelClassName(dstid), index,
                        panelIds.size(), panels.size()));


        if (srcid == dstid) {
            TaoLog.a("PanelManager", String.format("switchPanel it's same panel return", PanelRegistry
                    .getPanelClassName(srcid), PanelRegistry.getPanelClassName(dstid), index));

            return -1;
        }

        // A level-0 destination that is already in the stack is reached by finishing everything
        // above the level-0 panels rather than starting a new activity. Unknown ids have level
        // 200, so they never take this branch.
        if (PanelRegistry.getPanelLevel(dstid) == 0 && panelIds.contains(dstid)) {
            TaoLog.a("PanelManager", String.format("switchPanel %s goto Main", PanelRegistry
                    .getPanelClassName(srcid)));
            if (prepareChangeListener != null) {
                prepareChangeListener.onPanelPrepareChange(-1, dstid);
            }

            backToRootPanel();
            return -3;
        }

        // NetWork.a serves as the connectivity test here; when it returns false, a toast is shown
        // and nothing is launched.
        if (PanelRegistry.needsNetCheck(dstid) && !NetWork.a(TaoApplication.context)) {
            ToastUtil.showRightOrWrongToast(TaoApplication.context, R.string.notice_networkerror, false);
            return -5;
        }

        Activity sa = (Activity) panels.get(index).getActivity();

        Intent intent = new Intent();
        try {
            // An unknown dstid still resolves to a class name, because getPanelClassName falls
            // back to the second registry entry.
            intent.setClass(sa, Class.forName(PanelRegistry.getPanelClassName(dstid)));
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();

            TaoLog.a("PanelManager", String.format("Panel not found"));
            return 1;
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!bresult) {
            sa.startActivity(intent);
        } else {
            sa.startActivityForResult(intent, requestcode);
        }

        // Follows startActivity, because a pending transition applies to the launch just
        // requested.
        overrideTransition(sa, R.anim.scale_in, R.anim.alpha_static);

        if (prepareChangeListener != null) {
            prepareChangeListener.onPanelPrepareChange(srcid, dstid);
        }

        int[] path = new int[2];
        path[0] = srcid;
        path[1] = dstid;
        // A matching (source, destination) pair finishes the source entry.
        if (PanelRegistry.matchesPathRule(path)) {
            removePanelAt(index);
        }

        // Leaving a level-1 panel for a panel of any other level also finishes the source.
        if (PanelRegistry.getPanelLevel(srcid) == 1
                && PanelRegistry.getPanelLevel(dstid) != 1) {
            removePanelAt(index);
        }

        // Finishes the topmost other live entry that already carries dstid, so only one live copy
        // remains; index 0 is never checked. Example: ids [1, 3, 2], all live; switching from 2 to
        // 3 starts a new 3, and the loop finishes index 1.
        for (int i = panelIds.size() - 1; i > 0; i--) {
            IPanel ipanel = panels.get(i);
            int id = panelIds.get(i);
            if (id == dstid && ipanel.getPanelStatus() == 0) {
                removePanelAt(i);
                TaoLog.a("PanelManager",
                        String.format("there exist same panel %s  remove i:%d  p:%d  c:%d", PanelRegistry
                                .getPanelClassName(id), i, panelIds.size(), panels.size()));
                break;
            }

        }


        return 0;
    }

    /**
     * Finishes the activity and sets status 1 but leaves both lists unchanged; an index past the
     * end is ignored.
     */
    private void removePanelAt(int index) {

        if (index > panelIds.size() - 1) {
            return;
        }

        int panelIndex = panelIds.get(index);
        String panelname = PanelRegistry.getPanelClassName(panelIndex);
        IPanel ipanel = panels.get(index);

        TaoLog.a("PanelManager",
                String.format("removeSpecifyPath  index:%d panel:%s p:%d  c:%d", index, panelname, panelIds
                        .size(), panels.size()));

        Activity sa = (Activity) ipanel.getActivity();
        sa.finish();

        synchronized (this) {
            if (PanelRegistry.getPanelLevel(panelIndex) == 1) {
                TaoLog.a("PanelManager", String.format("unlock login in removeSpecifyPath"));
            }
        }
        ipanel.setPanelStatus(1);

        TaoLog.a("PanelManager", String.format("removeSpecifyPath(): after remove %d panel %s  p:%d  c:%d", index,
                panelname, panelIds.size(), panels.size()));
    }

    public interface OnPanelPrepareChangeListener {
        /**
         * inicate page will change
         *
         * @param fromPanelId current page id
         * @param toPanelId   next page id
         */
        public void onPanelPrepareChange(final int fromPanelId, final int toPanelId);
    }

    public interface OnPanelChangeListener {
        public void onPanelChange(final int fromPanelId, final int toPanelId);
    }

    /**
     * Called on each bindPanel, always with -1 as the source id.
     */
    private OnPanelChangeListener changeListener;

    /**
     * Called before a change: by the first bind, by back with the outgoing and the next live id,
     * by the root branch of a switch, and after each launch.
     */
    private OnPanelPrepareChangeListener prepareChangeListener;

    /**
     * Custom animations apply only when TaoApplication.systemVersion is at least 5; otherwise the
     * platform's default transition runs.
     */
    private void overrideTransition(Activity activity, int inanimid, int outanimid) {
        if (TaoApplication.systemVersion >= 5) {
            activity.overridePendingTransition(inanimid, outanimid);
        }
    }

}
