package com.telmelor.cstd.lib.base.mvpbase;

/**
 * MVP Model 基类
 */
public class BaseModel {
}
