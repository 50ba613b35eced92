/*
 * Background thread that refreshes server settings, then the language cache, through the given
 * CommentManager.
 */
package cn.sharesdk.socialization.comment;

class ConfigThread extends Thread {
    final CommentManager manager;

    ConfigThread(CommentManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.fetchServerConfig();
        this.manager.fetchLangConfig();
    }
}
