/*
 * Parses one movies page with the app's Moshi instance, stores each result in Room under a genre
 * slug chosen by the test, and reads the rows back through the DAO's blocking queries and its Flow
 * query. The assertions check the stored slug, rating and download flag after the round trip from
 * JSON to entity to model.
 */
package com.example.data

import androidx.test.core.app.ApplicationProvider
import com.example.data.api.MovieListResponse
import com.example.data.api.NetworkClient
import com.example.data.local.AppDatabase
import com.example.data.local.toMovieEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A movies page as the app parses it (NetworkClient.moshi, checked-in adapters, keys left out so
 * the DTO defaults run), stored in Room per genre and read back with the genre filter.
 */
@RunWith(RobolectricTestRunner::class)
class MovieCacheRoomTest {

    @Test
    fun moviesPageCachedByGenreAndReadBackForAllAndOneSlug() = runBlocking(Dispatchers.IO) {
        val json = """{"count":2,"genres":[{"name":"Action","slug":"action"}],"results":[
            {"id":1,"title":"Alpha","slug":"alpha","year":2024,"vote_average":7.5,"genres":["Action"]},
            {"id":2,"title":"Beta","slug":"beta","genres":["Drama"],"has_download":false}]}"""
        val page = NetworkClient.moshi.adapter(MovieListResponse::class.java).fromJson(json)!!
        val dao = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext()).movieDao()

        dao.insertOrUpdateMoviesBlocking(listOf(page.results[0].toMovieEntity("action")))
        dao.insertOrUpdateMoviesBlocking(listOf(page.results[1].toMovieEntity("drama")))

        // Querying with "all" must return both rows whatever their genre; sorting removes any
        // dependence on the order the DAO returns them in.
        assertEquals(listOf("alpha", "beta"), dao.getMoviesByGenreBlocking("all").map { it.slug }.sorted())
        val action = dao.getMoviesByGenreFlow("action").first().map { it.toMovie() }
        assertEquals(listOf("alpha"), action.map { it.slug })
        assertEquals(7.5, action[0].rating, 0.0)
        // The genre read back carries the slug passed to toMovieEntity, and the mapped movie must
        // have exactly one genre.
        assertEquals("action", action[0].genres.single().slug)
        // has_download was false in the JSON, and that value must survive the trip through the
        // entity to the model.
        assertFalse(dao.getMoviesByGenreBlocking("drama").single().toMovie().hasDownload)
    }
}
