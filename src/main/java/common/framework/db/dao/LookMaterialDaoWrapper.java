package common.framework.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.renvozo.template.bean.LookMaterial;

import java.util.List;

/**
 * The look materials kept on the device (LOOK_MATERIAL table of the app database).
 */
@Dao
public interface LookMaterialDaoWrapper {

    /** The looks the look panel shows: those still offered and those already on the device. */
    @Query("SELECT * FROM LOOK_MATERIAL WHERE isAvailable = 1 OR isDownloaded = 1 OR isInside = 1")
    List<LookMaterial> getLocalList();

    @Query("SELECT * FROM LOOK_MATERIAL")
    List<LookMaterial> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(LookMaterial lookMaterial);

    @Update
    void update(LookMaterial lookMaterial);

    @Delete
    void delete(LookMaterial lookMaterial);
}
