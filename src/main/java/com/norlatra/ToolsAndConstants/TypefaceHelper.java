package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class TypefaceHelper
{
	/**
	 * Cache of loaded typefaces, keyed by asset path. Entries are never removed, so each path is
	 * loaded from assets at most once for as long as the process lives.
	 */
	public static HashMap<String, Typeface> sTypefaces = new HashMap<>();

	public final static String ANGELINA = "fonts/angelina.ttf";
	public final static String ROBOTO_REGULAR = "fonts/roboto-regular.ttf";
	public final static String ROBOTO_MEDIUM = "fonts/roboto-medium.ttf";
	public final static String ROBOTO_BOLD = "fonts/roboto-bold.ttf";
	public final static String ROBOTO_BLACK = "fonts/roboto-black.ttf";
	public final static String ROBOTO_BOLD_ITALIC = "fonts/roboto-boldItalic.ttf";
	public final static String ROBOTO_BLACK_ITALIC = "fonts/roboto-black-italic.ttf";




	/*
	 * Obtains the Typeface by name.
	 *
	 * @param context  The application {@link Context}.
	 * @param path The name of the font asset file to load.
	 * @return If the typeface is cached by the application, then the same
	 *         {@link Typeface} is returned; otherwise it is loaded from the
	 *         assets and cached.
	 */
	public static Typeface getTypeface(Context context, String path)
	{
		// A cache hit returns the same Typeface instance every time, so repeated calls with the
		// same path do not reload the asset.
		Typeface typeface = sTypefaces.get(path);

		if (typeface == null)
		{
			// The Typeface is put in the cache only after it has been created, so a failed load
			// leaves no entry behind.
			typeface = Typeface.createFromAsset(context.getAssets(), path);
			sTypefaces.put(path, typeface);
		}

		return typeface;
	}

	/**
	 * Applies a Typeface to the child views with the given IDs.
	 *
	 * @param parentView     The view that contains all the views passed in {@code idsOfViewsToSetTypefaceAtRuntime}.
	 * @param typefacePath   Path of the font asset file to load.
	 * @param idsOfViewsToSetTypefaceAtRuntime Array containing the IDs of all views to set the Typeface for.
	 */
	public static void applyTypefaceForViews(View parentView, String typefacePath, int[] idsOfViewsToSetTypefaceAtRuntime)
	{
		// The typeface is loaded once before the loop and shared by every view in the list.
		final Typeface typeface = getTypeface(parentView.getContext(), typefacePath);

		// Typeface is set via reflection so that any view type that has a
		// setTypeface(Typeface) method is handled.
		for (int id : idsOfViewsToSetTypefaceAtRuntime)
		{
			// An ID that is not found under parentView yields null. That view is skipped silently,
			// and the loop continues with the next ID.
			View view = parentView.findViewById(id);
			// Reset on every iteration, so a method found for one view is never invoked on the
			// next view.
			Method method = null;
			if (view != null)
			{
				try
				{
					// getMethod finds only public methods, including inherited ones. Views without
					// a public setTypeface(Typeface) are left unchanged.
					method = view.getClass().getMethod("setTypeface", Typeface.class);
				}
				catch (NoSuchMethodException e)
				{
					// if reflection failed, no problem, nothing will be done regarding the font
				}
			}
			if (method != null)
			{
				try
				{
					// Failures while invoking are printed and then swallowed, so one failing view
					// does not stop the remaining views from being updated.
					method.invoke(view, typeface);
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}
				catch (InvocationTargetException e)
				{
					e.printStackTrace();
				}
			}
		}


	}
	/**
	 * Indexes 0, 1 and 2 map to Roboto Bold. Every other value, including negative ones, maps to
	 * Roboto Regular, so this method always returns a typeface.
	 */
	public static Typeface getTypeFaceById(Context context, int fontIndex)
	{
		String fontName;

		switch (fontIndex)
		{
			case 0:
			case 1:
			case 2:
				fontName = ROBOTO_BOLD;
				break;
			default:
				fontName = ROBOTO_REGULAR;
				break;
		}

		return TypefaceHelper.getTypeface(context, fontName);
	}
}
