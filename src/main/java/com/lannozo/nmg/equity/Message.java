/*
 * Plain holder that pairs an integer id with a message string.
 */
package com.lannozo.nmg.equity;

public class Message {
	
	int _id;
	String _msg;
	// Empty constructor
	public Message(){
		
	}
	// constructor
	public Message(int id, String msg){
		this._id = id;
		this._msg = msg;
	}
	
	// constructor
	public Message(String msg){
		// _id keeps the int default of 0 when only the text is given.
		this._msg = msg;
	}

	// getting ID
	public int getID(){
		return this._id;
	}
	
	// setting id
	public void setID(int id){
		this._id = id;
	}
	
	// getting message
	public String getMsg(){
		return this._msg;
	}
	
	// setting message
	public void setMsg(String msg){
		this._msg = msg;
	}
	
	
}
