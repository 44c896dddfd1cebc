package cn.mitano.newsdigest.ui;

/**
 * Presenter side of a contract: start() begins its work once the view is ready.
 */
public interface BasePresenter {

    void start();
}
