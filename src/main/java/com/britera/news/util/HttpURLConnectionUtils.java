/*
 * Blocking HTTP helpers built on HttpURLConnection: a GET that returns the body as text, a POST
 * that sends a UTF-8 text body and returns the reply, and a file download that reports through
 * HttpCallBack. No method starts a thread, so each call holds its caller until the transfer ends
 * or times out. A download is a two-step affair: downloadFile only builds a DownloadHandler, and
 * nothing is fetched until startDownload runs. cancelDownload sets a flag that the running
 * download checks before connecting and after every chunk. GET and POST report errors by returning
 * null; the download reports them through failure().
 */
package com.britera.news.util;

import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpURLConnectionUtils {
	
	public static final String WWW_BAIDU_COM="202.108.22.5";

	/**
	 * Adds a newline after every line read, so a body of lines "a" and "b" comes back as "a\nb\n".
	 * An empty body gives "". Any IOException gives null, including a non-2xx status
	 * (getInputStream throws), a 10 s connect timeout or a 30 s read stall.
	 */
	public String getJson(String httpUrl){
		 String resultData="";
		 try {  
			 URL url = new URL(httpUrl); 
			 HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();  
			  
			 if(urlConn!=null){  
			     urlConn.setDoInput(true);  
			     urlConn.setConnectTimeout(10000);
			     urlConn.setReadTimeout(30000);
			     urlConn.setUseCaches(false);  
			     InputStreamReader in = new InputStreamReader(urlConn.getInputStream());  
			  
			     BufferedReader buffer = new BufferedReader(in);  
			     String inputLine = null;
			  
			     while (((inputLine = buffer.readLine()) != null)){  
			         resultData += inputLine + "\n";  
			     }    
			  
			     in.close();  
			     urlConn.disconnect();  
			 }else{  
				resultData=null;
			 }  
		  
		 } catch (IOException e) {  
		     e.printStackTrace();  
		     resultData=null;
		 }   
		 return resultData;
	}
	
	
	   /**
	    * Sends param as the request body, then reads the reply only on status 200. Any other
	    * status or any exception falls through to null. Unlike getJson, lines are joined with no
	    * separator, so line breaks in the reply are lost. Both connect and read time out after 4
	    * s.
	    */
	   public String postJSON(String url, String param) {
	      HttpURLConnection http = null;
	      BufferedReader in = null;
	      try {
	         URL target = new URL(url);
	         http = (HttpURLConnection) target.openConnection();
	         http.setDoInput(true);
	         http.setDoOutput(true);
	         http.setUseCaches(false);
	         http.setConnectTimeout(4000);
	         http.setReadTimeout(4000);
	         http.setRequestMethod("POST");
	         http.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
	         http.connect();
	         OutputStreamWriter osw = new OutputStreamWriter(http.getOutputStream(), "utf-8");
	         osw.write(param);
	         osw.flush();
	         osw.close();
	         LogUtils.sf("访问网络返回值 http.getResponseCode()="+http.getResponseCode());
	         // HttpURLConnection keeps the status from the first getResponseCode call, so asking
	         // again does not send a second request.
	         if (http.getResponseCode() == 200) {
	            StringBuilder sb = new StringBuilder();
	            in = new BufferedReader(new InputStreamReader(http.getInputStream(), "utf-8"));
	               String line = null;
	               while ((line = in.readLine()) != null) {
	                   sb.append(line);
	               }
	               return sb.toString();
	         }
	      } catch (Exception e) {
	         e.printStackTrace();
	      } finally {
	         // Runs on the success return as well, so the connection is dropped after the reader
	         // has been fully consumed.
	         if (http != null) {
	            http.disconnect();
	         }
	         if (in != null) {
	            try {
	               in.close();
	            } catch (IOException e) {
	               e.printStackTrace();
	            }
	         }
	      }
	      return null;
	   }
	
	
	/**
	 * Only constructs the handler; the caller must still call startDownload, and that call blocks
	 * the thread it runs on.
	 */
	public  DownloadHandler downloadFile(String httpUrl,String fileAbsolutePathName,HttpCallBack callbcak)    {         
	      return  new DownloadHandler(httpUrl, fileAbsolutePathName, callbcak);
	}
	
	/**
	 * start comes first on every run, then current as data arrives, and one of finish, failure or
	 * cancel ends the run.
	 */
	public    interface HttpCallBack{
		
		public abstract  void finish(File resultFile);
		
		public abstract void start();

		public abstract void failure();
		
		public abstract void cancel();
		
		/**
		 * total is the Content-Length header value, or -1 when the server sends none; current is
		 * the byte count written so far.
		 */
		public abstract void  current(long total, long current);
	}
	
	

	public  class DownloadHandler{
		
		/**
		 * Counts chunks over the handler's whole life and is reset only in the constructor, so a
		 * second startDownload continues the count.
		 */
		private int writeCount=0;
		
		private String httpUrl;

		private String fileAbsolutePathName;

		private HttpCallBack callbcak;
        
		/**
		 * Once set it is never cleared, so any later startDownload on the same handler ends with
		 * cancel right after start.
		 */
		private boolean  isCancelDownload=false;
		public DownloadHandler(String httpUrl,String fileAbsolutePathName,HttpCallBack callbcak){
			
			this.httpUrl=httpUrl;
			this.fileAbsolutePathName=fileAbsolutePathName;
			this.callbcak=callbcak;
			writeCount=0;
		}
		
		public void startDownload(){
			
			downloadFile();
			
		}
		
		
		public void cancelDownload(){ 
			
			isCancelDownload=true;
            
		}
		
		private void downloadFile(){
			if(callbcak!=null){
				
				callbcak.start();
			}
			if(isCancelDownload){
				callbcak.cancel();
				return;
			}
			try {  
				 LogUtils.sf("httpUrl="+httpUrl);
				 URL url = new URL(httpUrl); 
				 HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				 
				 
				 if(urlConn==null){
					 
					 if(callbcak!=null){
							
							callbcak.failure();
					 }
					return; 
				 }
				
				 
				 
				 if(isCancelDownload){
					 callbcak.cancel();
			            return;
				 }
				  
				     urlConn.setDoInput(true);  
				    
				     urlConn.setConnectTimeout(10000);
				     urlConn.setReadTimeout(30000);

				   
				     urlConn.setUseCaches(false);  
				     
				    
				     if(isCancelDownload){
				    	 urlConn.disconnect();
				    	 callbcak.cancel();  
				    	 return;
				     }
				     // Any status other than 200 ends with failure before a file is created or
				     // touched.
				     if(urlConn.getResponseCode()==200){
				    	 
				    	 BufferedInputStream responseStream = new BufferedInputStream(urlConn.getInputStream());
				    	  File file=new   File(fileAbsolutePathName);
				    	  // Missing parent directories and the file are created first. An existing
				    	  // file is truncated, because FileOutputStream opens it without append.
				    	  if(!file.exists()){
				    		  if(!file.getParentFile().exists()){
				    			  file.getParentFile().mkdirs();
				    		  }
				    		  file.createNewFile();
				    	  }
				    	  FileOutputStream fos=new FileOutputStream(fileAbsolutePathName);
				    	  
				    	  int size=0;
				    	  // 1024*1024*10 = 10,485,760 bytes; each read returns at most that many,
				    	  // often far fewer.
				    	  byte buff[]=new byte[1024*1024*10];
				    	  long  current=0;
				    	  long total=urlConn.getContentLength();
				    	  
				    	  while ((size = responseStream.read(buff)) != -1) {
				    		  fos.write(buff, 0, size);
				    		  current+=size;
				    		  writeCount++;
				    		  // Progress goes out every 20th chunk, after a 50 ms sleep. With
				    		  // 8,192-byte reads the first report comes at 163,840 bytes. Bytes
				    		  // after the last multiple of 20 are never reported before finish.
				    		  if(writeCount%20==0){
				    			  if(callbcak!=null){
				    				  SystemClock.sleep(50);
				    				  callbcak.current(total, current);
				    			  }
				    		  }
				    		  
				    			  
				    		  // A cancel during the transfer closes both streams and deletes the
				    		  // partial file before cancel() is called.
				    		  if(isCancelDownload){
				    			
					    		  responseStream.close();
					    		  fos.close();
					    		  urlConn.disconnect();
					    		  file.delete();
					    		  
					    		  callbcak.cancel();  
					    		  return;
				    			  
				    		  }
				    	  }
				    	  
				    	  
				    	  responseStream.close();
			    		  fos.close();
			    		  urlConn.disconnect();
			    		  if(callbcak!=null){
			    			  
			    			  callbcak.finish(file);
			    		  }
				    	  
				     }else{
				    	 if(callbcak!=null){
								
								callbcak.failure();
						 }
				     } 
			  
			 } catch (IOException e) {  
			     e.printStackTrace();
			     if(callbcak!=null){
					callbcak.failure();
				 }
			 }   
		
		}
	}

}
