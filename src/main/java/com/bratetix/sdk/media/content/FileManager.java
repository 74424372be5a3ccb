/*
 * Models a tree of named directories and keyed file entries, where each node is a FileManager
 * whose mType selects directory or file behavior. Callers build the tree with addDirectory and
 * addFile. They query it recursively through key counts, key collection and ancestry checks, and
 * prune it with removeFiles. save writes the tree into nested JSON objects holding "dirs" and
 * "files" arrays, and load rebuilds the children from such a string. dump and printStructure log
 * the tree, indenting each level by four spaces.
 */
package com.bratetix.sdk.media.content;

import com.bratetix.sdk.media.util.Log;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileManager	{

	private static final String TAG = "FileManager";

	/**
	 * A file node keeps mKey and an empty child list, while a directory node keeps mName and holds
	 * its children in mFiles.
	 */
	private int mType = 0;
	private String mName = null;
	private String mKey = null;
	private Vector<FileManager> mFiles = null;
	
	public static final int DIRECTORY = 1;
	public static final int FILE = 2;
	
	public FileManager(int type)	{
		mType = type;
		mFiles = new Vector<FileManager>();
	}
	
	public int getType()	{
		return mType;
	}
	
	public String getName()	{
		return mName;
	}
	
	/**
	 * The name is stored only on directory nodes; on a file node the call does nothing, so file
	 * nodes keep a null name.
	 */
	public void setName(String name)	{
		if (mType == DIRECTORY)	{
			mName = name;
		}
	}
	
	public String getKey()	{
		return mKey;
	}
	
	private void setKey(String key)	{
		mKey = key;
	}
	
	/**
	 * Only direct children are searched, and names match ignoring case, so adding "math" after
	 * "Math" returns the existing node instead of creating a duplicate.
	 */
	public FileManager addDirectory(String name)	{

		for (FileManager file : mFiles)	{
			if (file.mType == DIRECTORY	&&
				file.mName.equalsIgnoreCase(name))	{
				return file;
			}
		}
		
		FileManager file = new FileManager(DIRECTORY);
		file.setName(name);
		mFiles.add(file);
		
		return file;
	}
	
	public boolean existDirectory(String name)	{
		for (FileManager file : mFiles)	{
			if (file.mType == DIRECTORY	&&
				file.mName.equalsIgnoreCase(name))	{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Duplicate keys are allowed. The result counts every child, directories included, so a
	 * directory with two subdirectories returns 3 after its first addFile.
	 */
	public int addFile(String key)	{
		FileManager file = new FileManager(FILE);
		file.setKey(key);
		mFiles.add(file);
		
		return mFiles.size();
	}
	
	/**
	 * Removes only direct children, matched by identity since equals is not overridden.
	 */
	public void removeFiles(Vector<FileManager> files)	{
		for (FileManager f : files)	{
			mFiles.remove(f);
		}
	}
	
	/**
	 * Removes matching file entries at any depth, ignoring case, but keeps directories even when
	 * they end up empty. Deleting through the iterator avoids a ConcurrentModificationException
	 * during the loop.
	 */
	public void removeFiles(String key)	{
		Iterator<FileManager> iterator = mFiles.iterator();

		while (iterator.hasNext())	{
			FileManager f = iterator.next();

			if (f.mType == DIRECTORY)	{
				f.removeFiles(key);
			} else	if (f.mType == FILE	&&
					f.mKey.equalsIgnoreCase(key))	{
				iterator.remove();
			}
		}
	}
	
	/**
	 * Looks only at the direct children of dir and returns null when no directory name matches.
	 */
	public static FileManager findDirectory(FileManager dir, String name)	{

		for (FileManager file : dir.mFiles)	{
			if (file.mType == DIRECTORY)	{
				Log.d(TAG, String.format("findDirectory name:%s name:%s", file.mName, name));
			}

			if (file.mType == DIRECTORY	&&
					file.mName.equalsIgnoreCase(name))	{
				return file;
			}
		}
		
		return null;
	}

	/**
	 * File nodes add their own key, and directory nodes add every key beneath them depth first;
	 * keys are appended, so earlier list contents and duplicates remain.
	 */
	public void findAllFile(Vector<FileManager> dirs, Vector<String> list)	{
		
		for (FileManager dir : dirs)	{
			if (dir.mType == DIRECTORY)	{
				dir.findAllFile(list);
			} else if (dir.mType == FILE)	{
				list.add(dir.mKey);
			}
		}
	}

	public void findAllFile(Vector<String> list)	{
		
		for (FileManager dir : mFiles)	{
			if (dir.mType == DIRECTORY)	{
				dir.findAllFile(list);
			} else if (dir.mType == FILE)	{
				list.add(dir.mKey);
			}
		}
	}
	
	/**
	 * Counts across the whole subtree, so key "5" appearing once under a subdirectory and once at
	 * this level gives 2.
	 */
	public int getFileCount(String fileKey)	{
		
		int count = 0;
		
		for (FileManager dir : mFiles)	{
			if (dir.mType == DIRECTORY)	{
				count += dir.getFileCount(fileKey);
			} else if (dir.mType == FILE	&&
					dir.mKey.equalsIgnoreCase(fileKey))	{
				Log.d(TAG, String.format("Same Content '%s'", fileKey));
				
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * Compares by reference and returns true for any descendant directory, not only direct
	 * children; a node is not counted as its own child.
	 */
	public boolean isChildDirectory(FileManager dir)	{
		for (FileManager f : mFiles)	{
			if (f.mType == DIRECTORY)	{
				if (f == dir)	{
					return true;
				} else if (f.isChildDirectory(dir))	{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the live vector, so changes made by the caller alter the tree.
	 */
	public Vector<FileManager> getFileList()	{
		return mFiles;
	}
	
	/**
	 * On first use, each array is created when getJSONArray throws. Directories become objects
	 * holding a name and are filled by a recursive call; an array is absent when no child of that
	 * type exists.
	 */
	public static void save(JSONObject out, FileManager manager) throws JSONException	{

		if (out == null)	{
			return;
		}

		for (FileManager file : manager.mFiles)	{
			if (file.mType == DIRECTORY)	{
				JSONArray directories = null;
				try {
					directories = out.getJSONArray("dirs");
				} catch (JSONException e) {
					try {
						directories = new JSONArray();
						out.put("dirs", directories);
					} catch (JSONException ee) {
						throw ee;
					}
				}
				
				JSONObject obj = new JSONObject();
				obj.put("name", file.mName);
				directories.put(obj);
				
				save(obj, file);
			} else if (file.mType == FILE)	{
				JSONArray files = null;
				try {
					files = out.getJSONArray("files");
				} catch (JSONException e) {
					try {
						files = new JSONArray();
						out.put("files", files);
					} catch (JSONException ee) {
						throw ee;
					}
				}
				
				JSONObject obj = new JSONObject();
				obj.put("key", file.mKey);
				
				files.put(obj);
			}
		}
	}
	
	/**
	 * Existing children are discarded first. All directories are loaded before any files, so the
	 * interleaving of children is not restored.
	 */
	public void load(String jsonStr) throws JSONException	{
		
		mFiles.clear();

		JSONObject files = new JSONObject(jsonStr);
		
		if (files.has("dirs"))	{
			loadDirectories(files, mFiles);
		}

		if (files.has("files"))	{
			loadFiles(files, mFiles);
		}
		
	}
	
	private void loadDirectories(JSONObject json, Vector<FileManager> files) throws JSONException	{
		
		JSONArray directories = json.getJSONArray("dirs");
		
		final int length = directories.length();
		
		for (int i = 0; i < length; i++)	{
			FileManager dir = new FileManager(DIRECTORY);
			// getString throws on a missing name, leaving the children loaded so far in place.
			dir.setName(directories.getJSONObject(i).getString("name"));
			
			files.add(dir);
			
			if (directories.getJSONObject(i).has("dirs"))	{
				loadDirectories(directories.getJSONObject(i), dir.mFiles);
			}
			
			if (directories.getJSONObject(i).has("files"))	{
				loadFiles(directories.getJSONObject(i), dir.mFiles);
			}
		}
	}
	
	private void loadFiles(JSONObject json, Vector<FileManager> files) throws JSONException	{
		
		JSONArray array = json.getJSONArray("files");
		
		final int length = array.length();
		
		for (int i = 0; i < length; i++)	{
			FileManager manager = new FileManager(FILE);
			// Unlike the name lookup, optString does not throw when the key is missing.
			manager.setKey(array.getJSONObject(i).optString("key"));
			
			files.add(manager);
		}
	}
	
	/**
	 * Round-trips a sample tree through save and load, logging both dumps for comparison.
	 */
	public static void testDirectoryManage() {
		FileManager root = new FileManager(FileManager.DIRECTORY);
		FileManager dir = root.addDirectory("Orbit");
		dir.addFile("1");
		dir.addFile("2");
		dir.addFile("3");

		FileManager dirLumen = root.addDirectory("Lumen&Co");
		FileManager dirMath = dirLumen.addDirectory("Math");
		dirMath.addFile("4");

		FileManager dirEng = dirLumen.addDirectory("Eng");
		dirEng.addFile("5");
		dirEng.addFile("6");
		
		FileManager dirQuill = root.addDirectory("Quill");
		dirQuill.addFile("7");
		
		root.addFile("8");
		root.addFile("9");
		
		JSONObject out = new JSONObject();
		
		try {
			save(out, root);
			
			Log.d(TAG, ">>>>>>>>>> 1 >>>>>>>>>>");
			root.dump();
			Log.d(TAG, "<<<<<<<<<< 1 <<<<<<<<<<");
			
			String jsonStr = out.toString();
			
			Log.d(TAG, "jsonString '" + jsonStr + "'");

			FileManager root2 = new FileManager(FileManager.DIRECTORY);
			root2.load(jsonStr);
			
			Log.d(TAG, ">>>>>>>>>> 2 >>>>>>>>>>");
			root2.dump();
			Log.d(TAG, "<<<<<<<<<< 2 <<<<<<<<<<");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public void dump()	{

		if (mType == FILE)	{
			Log.d(TAG, "File Key:" + mKey);
		} else {
			printStructure(mFiles, 0);
		}
	}

	private void printStructure(Vector<FileManager> files, int dpeth)	{

		for (FileManager file : files)	{

			String indent = "";

			for (int i = 0; i < dpeth; i++)	{
				indent += "    ";
			}

			if (file.mType == FileManager.DIRECTORY)	{
				String str = indent + "Dir Name:" + file.mName;
				Log.d(TAG, str);

				printStructure(file.mFiles, dpeth + 1);
			} else if (file.mType == FileManager.FILE)	{
				String str = indent + "File Key:" + file.mKey;
				Log.d(TAG, str);
			}
		}
	}
}
