package com.telmelor.cstd.lib.base.mvpbase;

/**
 * 契约类
 *
 */
public class Contracts {
  /**
   * 视图的扩展契约，用于扩展自定义接口
   */
  public interface ViewContract extends MvpView {
  }

  /**
   * 模型的扩展契约，用于扩展自定义接口
   */
  public interface ModelContract extends ModelMarker {
  }

  /**
   * Presenter 的扩展契约，用于扩展自定义接口
   */
  public interface PresenterContract {
  }
}
