/*
 * Creates a Picasso request for the given URL from Picasso's shared instance.
 */
package es.zaltaren.maps.internal;

import com.squareup.picasso.Picasso;

public class ImageLoader {

    public void load(String url) {

        Picasso.get()
                .load(url);
    }

}
