/*
 * An email field whose drop-down offers the typed text joined with each suffix from the
 * CS_EmailSuffix string array. init sets the input type, a one-character threshold and an adapter.
 * createCandidateEmail refills the shared candidate list and installs a new adapter over it.
 */
package com.huawei.cloudservice.sdk.accountagent.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

public class AutoCompleteEmailEdit extends AutoCompleteTextView{
	 
	/**
	 * Created on the first qualifying createCandidateEmail call, then cleared and refilled rather
	 * than replaced.
	 */
	private ArrayList<String> candidateString = null;	        //候选邮箱后缀
    private ArrayAdapter<String> adapter = null;				//适配器
    private Context mContext = null;
    
    public AutoCompleteEmailEdit(Context paramContext) {
		super(paramContext);
		mContext = paramContext;
	}
  
	public AutoCompleteEmailEdit(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		mContext = paramContext;
	}
	
	public void init(){
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);  // 设定为email输入  
		adapter = new ArrayAdapter<String>(mContext, 
				ResourceLoader.loadResourceId(mContext, "layout", "cloudservice_list_candidate"), candidateString);
        setAdapter(adapter);
        setThreshold(1);
	}
        
    public void createCandidateEmail(String strContent){
    	
    	Resources res = getResources();	
    	CharSequence[] mEmailSuffix = res.getTextArray(ResourceLoader.loadResourceId(mContext, "array", "CS_EmailSuffix"));

    	if (strContent != null && strContent.indexOf('@') == -1){
        	if (candidateString != null){
        		candidateString.clear();
        	}else{
               	candidateString =  new ArrayList<String>(mEmailSuffix.length);
            }
            
        	for ( int  i = 0; i < mEmailSuffix.length; i++ ){
            	candidateString.add(strContent.concat(mEmailSuffix[i].toString()));
            }
        	// A new adapter is set so the view shows the refilled list.
        	adapter = new ArrayAdapter<String>(mContext, 
        			ResourceLoader.loadResourceId(mContext, "layout", "cloudservice_list_candidate"), candidateString); // 再次定义
            setAdapter(adapter);
        }
    }
    
     
}
