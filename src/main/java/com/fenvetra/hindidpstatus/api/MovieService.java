package com.fenvetra.hindidpstatus.api;

import com.fenvetra.hindidpstatus.models.AllUserStatuses;
import com.fenvetra.hindidpstatus.models.AllVideo;

import g.b.f_2;
import g.b.t;
import g.b_2;

public interface MovieService {

    @f_2(a = "userstatus.php")
    b_2<AllUserStatuses> getTopRatedMovies(@t(a = "page") int page);

    @f_2(a = "usercatstatus.php")
    b_2<AllUserStatuses> getUserCatStatus(@t(a = "page") int page,@t(a = "cat") int cat);

    @f_2(a = "userprofilestatus.php")
    b_2<AllUserStatuses> getUserProfileStatus(@t(a = "page") int page,@t(a = "uid") String uid);


    @f_2(a = "videonew.php")
    b_2<AllVideo> getVideo(@t(a = "page") int page);

    @f_2(a = "videonewuser.php")
    b_2<AllVideo> getVideoUser(@t(a = "page") int page, @t(a = "uid") String cat);

    @f_2(a = "catvideo.php")
    b_2<AllVideo> getCatVideo(@t(a = "page") int page,@t(a = "cat") int cat);


    @f_2(a = "updatecount.php")
    b_2<String> updateCount(@t(a = "id") int id,@t(a = "what") int what,@t(a = "count") int count);


}
