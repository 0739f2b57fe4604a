/*
 * Serializable data holder for one filter configuration: an id, a numeric shader type, a name and
 * a list of input sources, each carrying an index, a source string and an encryption flag. Values
 * are only stored and returned, with no checks.
 */
package com.elrovio.mtmvcore;

import java.io.Serializable;
import java.util.List;

public class FilterConfigEntity implements Serializable {
	
	private int id;
	private int shaderType;
	private List<FilterSource> inputSource;
	private String name;
	
	/**
	 * Declared as a non-static inner class, so each FilterSource can only be created through an
	 * enclosing FilterConfigEntity instance.
	 */
	public class FilterSource implements Serializable {
		private int index;
		private String source;
		private boolean encrpyted;
		
		public int getIndex() {
			return index;
		}
		public String getSource() {
			return source;
		}
		public boolean isEncrpyted() {
			return encrpyted;
		}
		public void setEncrpyted(boolean encrpyted) {
			this.encrpyted = encrpyted;
		}
		public void setIndex(int index) {
			this.index = index;
		}
		public void setSource(String source) {
			this.source = source;
		}
	}
	
	public int getId() {
		return id;
	}
	
	public List<FilterSource> getInputSource() {
		return inputSource;
	}
	
	public String getName() {
		return name;
	}

	public int getShaderType() {
		return shaderType;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setInputSource(List<FilterSource> inputSource) {
		this.inputSource = inputSource;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setShaderType(int shaderType) {
		this.shaderType = shaderType;
	}
}
