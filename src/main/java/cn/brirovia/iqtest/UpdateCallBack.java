package cn.brirovia.iqtest;

/**
 * Implemented by callers that want update() with a percent, cursent and url.
 */
public interface UpdateCallBack{
    	public void update(int percent,int cursent,String url);
    }
