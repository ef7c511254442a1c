/*
 * Shows the image files (.jpg, .jpeg or .png, in any letter case) from the hidden DCIM/.thumbnails
 * folder on external storage in a grid, or a text view when there are none. Tapping a cell copies
 * that file byte for byte into a "Restored Images" folder at the storage root and reports the
 * outcome in a toast. The images array is read once in onCreate and shared by the adapter and the
 * click listener, so a grid position indexes it directly.
 */
package net.selrato.deletedphotosapps;

import android.graphics.BitmapFactory;
import android.os.*;
import android.support.v7.app.AppCompatActivity;
import android.view.*;
import android.widget.*;

import java.io.*;

public class MainActivity extends AppCompatActivity
{
	File[] images;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		images=new File(Environment.getExternalStorageDirectory(),"DCIM/.thumbnails").listFiles(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir,String name)
			{
				// The lowercased name must match as a whole, so "b.PNG" passes and "c.txt" does
				// not.
				return name.toLowerCase().matches(".*\\.(jpg|jpeg|png)");
			}
		});

		GridView grid=(GridView)findViewById(R.id.gridView);
		grid.setEmptyView(findViewById(R.id.textView));
		grid.setAdapter(new ArrayAdapter<File>(this,0,images==null?new File[0]:images)
		{
			@Override
			public View getView(int position,View convertView,ViewGroup parent)
			{
				ImageView image=new ImageView(MainActivity.this);
				image.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath()));
				return image;
			}
		});

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id)
			{
				File folder=new File(Environment.getExternalStorageDirectory(),"Restored Images");
				folder.mkdirs();
				String message="Image restored to 'Restored Images'";
				try
				{
					FileInputStream in=new FileInputStream(images[position]);
					// A file already in Restored Images with the same name is overwritten.
					FileOutputStream out=new FileOutputStream(new File(folder,images[position].getName()));
					byte[] buffer=new byte[8192];
					int count;
					// read returns -1 at end of file, which ends the loop.
					while ((count=in.read(buffer))>0)
					{
						out.write(buffer,0,count);
					}
					in.close();
					out.close();
				}
				catch (IOException e)
				{
					// Any failure in opening, reading or writing, such as a source deleted after
					// the grid was filled, lands here.
					message="Image could not be restored";
				}
				Toast.makeText(MainActivity.this,message,Toast.LENGTH_SHORT).show();
			}
		});
	}
}
