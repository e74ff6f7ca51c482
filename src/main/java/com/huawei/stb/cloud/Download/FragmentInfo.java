/*
 * A mutable pair of long start and end positions, both zero unless set. Nothing here checks that
 * the start comes before the end.
 */
package com.huawei.stb.cloud.Download;

public class FragmentInfo
{
    private long mEndPos = 0;
    
    private long mStartPos = 0;
    
    public FragmentInfo()
    {
    
    }
    
    /**
     * The arguments are in start, end order, even though the fields are assigned end first.
     */
    public FragmentInfo(long startPos, long endPos)
    {
        this.mEndPos = endPos;
        this.mStartPos = startPos;
    }
    
    public long getEndPos()
    {
        return mEndPos;
    }
    
    public long getStartPos()
    {
        return mStartPos;
    }
    
    public void setEndPos(long newVal)
    {
        mEndPos = newVal;
    }
    
    public void setStartPos(long newVal)
    {
        mStartPos = newVal;
    }
    
}
