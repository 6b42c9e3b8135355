package cindy.android.test.synclistview;

/**
 * Image loader of the list rows. KnowledgeAdapter only constructs it; no row loads an image.
 */
public class SyncImageLoader {
}
