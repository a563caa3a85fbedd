package cn.brirovia.iqtest;

/**
 * Implemented by callers that want update() with the bytes downloaded, the file's size and the
 * download's name.
 */
public interface UpdateCallBack{
    	public void update(int size,int totalsize,String name);
    }
