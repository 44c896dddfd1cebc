package cn.mitano.newsdigest.ui;

/**
 * View side of a contract; each contract's view declares its own methods.
 */
public interface BaseView {
}
