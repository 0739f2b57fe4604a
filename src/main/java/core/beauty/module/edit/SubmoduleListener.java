package core.beauty.module.edit;

/**
 * What an editing tool tells the editor: closed without change, finished with its change applied,
 * busy (lock) and free again (unlock), and which help page to open.
 */
public interface SubmoduleListener {
    void onSubmoduleClose();

    void onSubmoduleFinish();

    void lockInteraction();

    void unlockInteraction();

    void openHelp(int type);
}
