/*
 * Implements the Room database for mesh network records. It creates, validates and drops a
 * seven-table SQLite schema in which every child table points at mesh_network through a cascading
 * foreign key. It also hands out one lazily built DAO object per data access interface.
 * createOpenHelper wraps the schema callbacks in a RoomOpenHelper, which Room drives when the
 * database file is opened: it creates tables on a new file, runs migration hooks or drops tables
 * on a version change, checks the tables against the entities, and on open turns on foreign keys
 * and starts change tracking. createInvalidationTracker names the same seven tables so observers
 * hear of writes, and clearAllTables empties them in one transaction.
 */
package com.brinovia.feasymesh.library;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.brinovia.feasymesh.library.data.ApplicationKeyDao;
import com.brinovia.feasymesh.library.data.ApplicationKeyDao_Impl;
import com.brinovia.feasymesh.library.data.ApplicationKeysDao;
import com.brinovia.feasymesh.library.data.ApplicationKeysDao_Impl;
import com.brinovia.feasymesh.library.data.GroupDao;
import com.brinovia.feasymesh.library.data.GroupDao_Impl;
import com.brinovia.feasymesh.library.data.GroupsDao;
import com.brinovia.feasymesh.library.data.GroupsDao_Impl;
import com.brinovia.feasymesh.library.data.MeshNetworkDao;
import com.brinovia.feasymesh.library.data.MeshNetworkDao_Impl;
import com.brinovia.feasymesh.library.data.NetworkKeyDao;
import com.brinovia.feasymesh.library.data.NetworkKeyDao_Impl;
import com.brinovia.feasymesh.library.data.NetworkKeysDao;
import com.brinovia.feasymesh.library.data.NetworkKeysDao_Impl;
import com.brinovia.feasymesh.library.data.ProvisionedMeshNodeDao;
import com.brinovia.feasymesh.library.data.ProvisionedMeshNodeDao_Impl;
import com.brinovia.feasymesh.library.data.ProvisionedMeshNodesDao;
import com.brinovia.feasymesh.library.data.ProvisionedMeshNodesDao_Impl;
import com.brinovia.feasymesh.library.data.ProvisionerDao;
import com.brinovia.feasymesh.library.data.ProvisionerDao_Impl;
import com.brinovia.feasymesh.library.data.ProvisionersDao;
import com.brinovia.feasymesh.library.data.ProvisionersDao_Impl;
import com.brinovia.feasymesh.library.data.SceneDao;
import com.brinovia.feasymesh.library.data.SceneDao_Impl;
import com.brinovia.feasymesh.library.data.ScenesDao;
import com.brinovia.feasymesh.library.data.ScenesDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete subclass of MeshNetworkDb. Its DAO getters all lock on this instance and pass it to
 * every DAO they construct, so each DAO runs its queries through this database's open helper and
 * transactions.
 */
public final class MeshNetworkDb_Impl extends MeshNetworkDb {
  /**
   * Each of these thirteen volatile fields caches one DAO after its getter first builds it, and
   * stays null until then. The volatile read lets the unsynchronized fast path in each getter see
   * a fully constructed object.
   */
  private volatile MeshNetworkDao _meshNetworkDao;

  private volatile NetworkKeyDao _networkKeyDao;

  private volatile NetworkKeysDao _networkKeysDao;

  private volatile ApplicationKeyDao _applicationKeyDao;

  private volatile ApplicationKeysDao _applicationKeysDao;

  private volatile ProvisionerDao _provisionerDao;

  private volatile ProvisionersDao _provisionersDao;

  private volatile ProvisionedMeshNodeDao _provisionedMeshNodeDao;

  private volatile ProvisionedMeshNodesDao _provisionedMeshNodesDao;

  private volatile GroupsDao _groupsDao;

  private volatile GroupDao _groupDao;

  private volatile ScenesDao _scenesDao;

  private volatile SceneDao _sceneDao;

  /**
   * Room calls this once while building the database. It returns the SQLite helper whose callback
   * runs the schema work below whenever the underlying file is opened.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 9 is the schema version. A file stored at another version makes RoomOpenHelper run
    // migrations, or the destructive path, before validation. The two strings passed after the
    // delegate are the identity hash and the legacy hash. RoomOpenHelper compares them with the
    // row that createAllTables writes into room_master_table, so the hash in that INSERT must stay
    // identical to the first of them.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      // Runs on a fresh file and after dropAllTables. IF NOT EXISTS makes each statement harmless
      // when the table or index is already present. The parent table is created first so that
      // later foreign keys refer to an existing table.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // mesh_uuid is the primary key that every other table references. iv_index and
        // sequence_numbers are TEXT NOT NULL, so whatever converter fills them must never produce
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mesh_network` (`mesh_uuid` TEXT NOT NULL, `mesh_name` TEXT, `timestamp` INTEGER NOT NULL, `iv_index` TEXT NOT NULL, `last_selected` INTEGER NOT NULL, `sequence_numbers` TEXT NOT NULL, PRIMARY KEY(`mesh_uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `network_key` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mesh_uuid` TEXT, `index` INTEGER NOT NULL, `name` TEXT, `key` BLOB, `old_key` BLOB, `phase` INTEGER NOT NULL, `security` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, FOREIGN KEY(`mesh_uuid`) REFERENCES `mesh_network`(`mesh_uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Each child table gets a non-unique index on mesh_uuid, so per-network lookups and
        // cascading deletes need not scan the whole table. onValidateSchema expects these exact
        // index names.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_network_key_mesh_uuid` ON `network_key` (`mesh_uuid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `application_key` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mesh_uuid` TEXT, `index` INTEGER NOT NULL, `name` TEXT, `key` BLOB, `old_key` BLOB, `bound_key_index` INTEGER NOT NULL, FOREIGN KEY(`mesh_uuid`) REFERENCES `mesh_network`(`mesh_uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_application_key_mesh_uuid` ON `application_key` (`mesh_uuid`)");
        // Unlike the other child tables, provisioner declares mesh_uuid NOT NULL, so a provisioner
        // row must always belong to a network. Its primary key is provisioner_uuid rather than an
        // integer id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `provisioner` (`mesh_uuid` TEXT NOT NULL, `provisioner_uuid` TEXT NOT NULL, `name` TEXT, `allocated_unicast_ranges` TEXT NOT NULL, `allocated_group_ranges` TEXT NOT NULL, `allocated_scene_ranges` TEXT NOT NULL, `provisioner_address` INTEGER, `global_ttl` INTEGER NOT NULL, `last_selected` INTEGER NOT NULL, PRIMARY KEY(`provisioner_uuid`), FOREIGN KEY(`mesh_uuid`) REFERENCES `mesh_network`(`mesh_uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_provisioner_mesh_uuid` ON `provisioner` (`mesh_uuid`)");
        // Nodes are keyed by their own uuid. Most feature columns, from cid to relay, are nullable
        // INTEGER or TEXT, so a node stored before those values are known can leave them null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `nodes` (`timestamp` INTEGER NOT NULL, `name` TEXT, `ttl` INTEGER, `blacklisted` INTEGER NOT NULL, `secureNetworkBeacon` INTEGER, `mesh_uuid` TEXT, `uuid` TEXT NOT NULL, `security` INTEGER NOT NULL, `unicast_address` INTEGER NOT NULL, `configured` INTEGER NOT NULL, `device_key` BLOB, `seq_number` INTEGER NOT NULL, `cid` INTEGER, `pid` INTEGER, `vid` INTEGER, `crpl` INTEGER, `netKeys` TEXT, `appKeys` TEXT, `mElements` TEXT, `networkTransmitCount` INTEGER, `networkIntervalSteps` INTEGER, `relayTransmitCount` INTEGER, `relayIntervalSteps` INTEGER, `friend` INTEGER, `lowPower` INTEGER, `proxy` INTEGER, `relay` INTEGER, PRIMARY KEY(`uuid`), FOREIGN KEY(`mesh_uuid`) REFERENCES `mesh_network`(`mesh_uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_nodes_mesh_uuid` ON `nodes` (`mesh_uuid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `group_address` INTEGER NOT NULL, `group_address_label` TEXT, `parent_address` INTEGER NOT NULL, `parent_address_label` TEXT, `mesh_uuid` TEXT, FOREIGN KEY(`mesh_uuid`) REFERENCES `mesh_network`(`mesh_uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_groups_mesh_uuid` ON `groups` (`mesh_uuid`)");
        // The primary key is number alone, not number together with mesh_uuid. Two rows with the
        // same scene number therefore cannot coexist even if they belong to different networks.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scene` (`mesh_uuid` TEXT, `name` TEXT, `addresses` TEXT, `number` INTEGER NOT NULL, PRIMARY KEY(`number`), FOREIGN KEY(`mesh_uuid`) REFERENCES `mesh_network`(`mesh_uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_scene_mesh_uuid` ON `scene` (`mesh_uuid`)");
        // room_master_table holds the identity hash that RoomOpenHelper reads on later opens to
        // tell whether the file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row, so re-running createAllTables
        // overwrites the hash instead of adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dc74c1727a65404e3d1795816f05be43')");
      }

      // Used when a version change has no migration path and destructive fallback applies. All
      // seven entity tables are dropped, but room_master_table is left; the following
      // createAllTables replaces its hash row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `mesh_network`");
        _db.execSQL("DROP TABLE IF EXISTS `network_key`");
        _db.execSQL("DROP TABLE IF EXISTS `application_key`");
        _db.execSQL("DROP TABLE IF EXISTS `provisioner`");
        _db.execSQL("DROP TABLE IF EXISTS `nodes`");
        _db.execSQL("DROP TABLE IF EXISTS `groups`");
        _db.execSQL("DROP TABLE IF EXISTS `scene`");
        // mCallbacks holds any RoomDatabase.Callback objects registered on the builder and may be
        // null when none were added. Each is told about the destructive migration after the drops,
        // in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Forwards creation of a new database to the registered callbacks, in order, after the
      // tables exist.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the base class so later queries and transactions use it.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracking that the InvalidationTracker from createInvalidationTracker uses on
        // this connection. It runs before user callbacks so their writes are already observed.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before migrations run, any full-text-search sync triggers are removed so migration
      // statements are not blocked by them. This schema itself defines no FTS table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each table's expected shape with what TableInfo.read finds in the file. It checks
      // the tables in creation order and returns a failure for the first mismatch, so tables after
      // it are not inspected. A failure message names the table and entity class and prints both
      // the expected and the found description.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each map's initial capacity equals the number of columns that follow, which is 6 here.
        final HashMap<String, TableInfo.Column> _columnsMeshNetwork = new HashMap<String, TableInfo.Column>(6);
        // The Column arguments are name, affinity, not-null flag, primary-key position, default
        // value and origin. Here mesh_uuid is TEXT, NOT NULL and the first (1) primary-key column,
        // while mesh_name below has false and 0: nullable and not part of the key.
        _columnsMeshNetwork.put("mesh_uuid", new TableInfo.Column("mesh_uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeshNetwork.put("mesh_name", new TableInfo.Column("mesh_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeshNetwork.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeshNetwork.put("iv_index", new TableInfo.Column("iv_index", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeshNetwork.put("last_selected", new TableInfo.Column("last_selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeshNetwork.put("sequence_numbers", new TableInfo.Column("sequence_numbers", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // mesh_network is the parent table, so it expects no foreign keys and no indices. If the
        // file has extra ones, equals fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMeshNetwork = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMeshNetwork = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMeshNetwork = new TableInfo("mesh_network", _columnsMeshNetwork, _foreignKeysMeshNetwork, _indicesMeshNetwork);
        // TableInfo.read builds the same description from SQLite's own table metadata, so equals
        // compares columns, foreign keys and indices of both sides.
        final TableInfo _existingMeshNetwork = TableInfo.read(_db, "mesh_network");
        // Any difference, such as a column that became nullable or a missing index, fails
        // validation here. Room then refuses to open the database rather than run DAOs against an
        // unexpected shape.
        if (! _infoMeshNetwork.equals(_existingMeshNetwork)) {
          return new RoomOpenHelper.ValidationResult(false, "mesh_network(com.brinovia.feasymesh.library.MeshNetwork).\n"
                  + " Expected:\n" + _infoMeshNetwork + "\n"
                  + " Found:\n" + _existingMeshNetwork);
        }
        final HashMap<String, TableInfo.Column> _columnsNetworkKey = new HashMap<String, TableInfo.Column>(9);
        _columnsNetworkKey.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // false matches the CREATE statement, where this mesh_uuid has no NOT NULL. Adding NOT
        // NULL to only one side would fail validation.
        _columnsNetworkKey.put("mesh_uuid", new TableInfo.Column("mesh_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkKey.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkKey.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkKey.put("key", new TableInfo.Column("key", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkKey.put("old_key", new TableInfo.Column("old_key", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkKey.put("phase", new TableInfo.Column("phase", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkKey.put("security", new TableInfo.Column("security", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkKey.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNetworkKey = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are referenced table, ON DELETE action, ON UPDATE action, local columns and
        // referenced columns. Both actions must read CASCADE to match what createAllTables
        // declared.
        _foreignKeysNetworkKey.add(new TableInfo.ForeignKey("mesh_network", "CASCADE", "CASCADE", Arrays.asList("mesh_uuid"), Arrays.asList("mesh_uuid")));
        final HashSet<TableInfo.Index> _indicesNetworkKey = new HashSet<TableInfo.Index>(1);
        // false means the index is not unique; many keys may share one mesh_uuid.
        _indicesNetworkKey.add(new TableInfo.Index("index_network_key_mesh_uuid", false, Arrays.asList("mesh_uuid")));
        final TableInfo _infoNetworkKey = new TableInfo("network_key", _columnsNetworkKey, _foreignKeysNetworkKey, _indicesNetworkKey);
        final TableInfo _existingNetworkKey = TableInfo.read(_db, "network_key");
        if (! _infoNetworkKey.equals(_existingNetworkKey)) {
          return new RoomOpenHelper.ValidationResult(false, "network_key(com.brinovia.feasymesh.library.NetworkKey).\n"
                  + " Expected:\n" + _infoNetworkKey + "\n"
                  + " Found:\n" + _existingNetworkKey);
        }
        final HashMap<String, TableInfo.Column> _columnsApplicationKey = new HashMap<String, TableInfo.Column>(7);
        _columnsApplicationKey.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationKey.put("mesh_uuid", new TableInfo.Column("mesh_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationKey.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationKey.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationKey.put("key", new TableInfo.Column("key", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationKey.put("old_key", new TableInfo.Column("old_key", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationKey.put("bound_key_index", new TableInfo.Column("bound_key_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApplicationKey = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysApplicationKey.add(new TableInfo.ForeignKey("mesh_network", "CASCADE", "CASCADE", Arrays.asList("mesh_uuid"), Arrays.asList("mesh_uuid")));
        final HashSet<TableInfo.Index> _indicesApplicationKey = new HashSet<TableInfo.Index>(1);
        _indicesApplicationKey.add(new TableInfo.Index("index_application_key_mesh_uuid", false, Arrays.asList("mesh_uuid")));
        final TableInfo _infoApplicationKey = new TableInfo("application_key", _columnsApplicationKey, _foreignKeysApplicationKey, _indicesApplicationKey);
        final TableInfo _existingApplicationKey = TableInfo.read(_db, "application_key");
        if (! _infoApplicationKey.equals(_existingApplicationKey)) {
          return new RoomOpenHelper.ValidationResult(false, "application_key(com.brinovia.feasymesh.library.ApplicationKey).\n"
                  + " Expected:\n" + _infoApplicationKey + "\n"
                  + " Found:\n" + _existingApplicationKey);
        }
        final HashMap<String, TableInfo.Column> _columnsProvisioner = new HashMap<String, TableInfo.Column>(9);
        // true and 0: NOT NULL but not in the key, matching the provisioner table's stricter
        // mesh_uuid.
        _columnsProvisioner.put("mesh_uuid", new TableInfo.Column("mesh_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProvisioner.put("provisioner_uuid", new TableInfo.Column("provisioner_uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProvisioner.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProvisioner.put("allocated_unicast_ranges", new TableInfo.Column("allocated_unicast_ranges", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProvisioner.put("allocated_group_ranges", new TableInfo.Column("allocated_group_ranges", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProvisioner.put("allocated_scene_ranges", new TableInfo.Column("allocated_scene_ranges", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProvisioner.put("provisioner_address", new TableInfo.Column("provisioner_address", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProvisioner.put("global_ttl", new TableInfo.Column("global_ttl", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProvisioner.put("last_selected", new TableInfo.Column("last_selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProvisioner = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysProvisioner.add(new TableInfo.ForeignKey("mesh_network", "CASCADE", "CASCADE", Arrays.asList("mesh_uuid"), Arrays.asList("mesh_uuid")));
        final HashSet<TableInfo.Index> _indicesProvisioner = new HashSet<TableInfo.Index>(1);
        _indicesProvisioner.add(new TableInfo.Index("index_provisioner_mesh_uuid", false, Arrays.asList("mesh_uuid")));
        final TableInfo _infoProvisioner = new TableInfo("provisioner", _columnsProvisioner, _foreignKeysProvisioner, _indicesProvisioner);
        final TableInfo _existingProvisioner = TableInfo.read(_db, "provisioner");
        if (! _infoProvisioner.equals(_existingProvisioner)) {
          return new RoomOpenHelper.ValidationResult(false, "provisioner(com.brinovia.feasymesh.library.Provisioner).\n"
                  + " Expected:\n" + _infoProvisioner + "\n"
                  + " Found:\n" + _existingProvisioner);
        }
        // 27 is the nodes column count. The map lookup is by name, so the order of the put calls
        // does not have to follow the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsNodes = new HashMap<String, TableInfo.Column>(27);
        _columnsNodes.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("ttl", new TableInfo.Column("ttl", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("blacklisted", new TableInfo.Column("blacklisted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("secureNetworkBeacon", new TableInfo.Column("secureNetworkBeacon", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("mesh_uuid", new TableInfo.Column("mesh_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // uuid has key position 1 and is the only primary-key column of nodes.
        _columnsNodes.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("security", new TableInfo.Column("security", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("unicast_address", new TableInfo.Column("unicast_address", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("configured", new TableInfo.Column("configured", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("device_key", new TableInfo.Column("device_key", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("seq_number", new TableInfo.Column("seq_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("cid", new TableInfo.Column("cid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("pid", new TableInfo.Column("pid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("vid", new TableInfo.Column("vid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("crpl", new TableInfo.Column("crpl", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("netKeys", new TableInfo.Column("netKeys", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("appKeys", new TableInfo.Column("appKeys", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("mElements", new TableInfo.Column("mElements", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("networkTransmitCount", new TableInfo.Column("networkTransmitCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("networkIntervalSteps", new TableInfo.Column("networkIntervalSteps", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("relayTransmitCount", new TableInfo.Column("relayTransmitCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("relayIntervalSteps", new TableInfo.Column("relayIntervalSteps", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("friend", new TableInfo.Column("friend", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("lowPower", new TableInfo.Column("lowPower", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("proxy", new TableInfo.Column("proxy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNodes.put("relay", new TableInfo.Column("relay", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNodes = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysNodes.add(new TableInfo.ForeignKey("mesh_network", "CASCADE", "CASCADE", Arrays.asList("mesh_uuid"), Arrays.asList("mesh_uuid")));
        final HashSet<TableInfo.Index> _indicesNodes = new HashSet<TableInfo.Index>(1);
        _indicesNodes.add(new TableInfo.Index("index_nodes_mesh_uuid", false, Arrays.asList("mesh_uuid")));
        final TableInfo _infoNodes = new TableInfo("nodes", _columnsNodes, _foreignKeysNodes, _indicesNodes);
        final TableInfo _existingNodes = TableInfo.read(_db, "nodes");
        if (! _infoNodes.equals(_existingNodes)) {
          return new RoomOpenHelper.ValidationResult(false, "nodes(com.brinovia.feasymesh.library.transport.ProvisionedMeshNode).\n"
                  + " Expected:\n" + _infoNodes + "\n"
                  + " Found:\n" + _existingNodes);
        }
        final HashMap<String, TableInfo.Column> _columnsGroups = new HashMap<String, TableInfo.Column>(7);
        _columnsGroups.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("group_address", new TableInfo.Column("group_address", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("group_address_label", new TableInfo.Column("group_address_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("parent_address", new TableInfo.Column("parent_address", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("parent_address_label", new TableInfo.Column("parent_address_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("mesh_uuid", new TableInfo.Column("mesh_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroups = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysGroups.add(new TableInfo.ForeignKey("mesh_network", "CASCADE", "CASCADE", Arrays.asList("mesh_uuid"), Arrays.asList("mesh_uuid")));
        final HashSet<TableInfo.Index> _indicesGroups = new HashSet<TableInfo.Index>(1);
        _indicesGroups.add(new TableInfo.Index("index_groups_mesh_uuid", false, Arrays.asList("mesh_uuid")));
        final TableInfo _infoGroups = new TableInfo("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups);
        final TableInfo _existingGroups = TableInfo.read(_db, "groups");
        if (! _infoGroups.equals(_existingGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "groups(com.brinovia.feasymesh.library.Group).\n"
                  + " Expected:\n" + _infoGroups + "\n"
                  + " Found:\n" + _existingGroups);
        }
        final HashMap<String, TableInfo.Column> _columnsScene = new HashMap<String, TableInfo.Column>(4);
        _columnsScene.put("mesh_uuid", new TableInfo.Column("mesh_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScene.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScene.put("addresses", new TableInfo.Column("addresses", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // number is the sole primary-key column (position 1) of scene, matching PRIMARY
        // KEY(`number`).
        _columnsScene.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScene = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysScene.add(new TableInfo.ForeignKey("mesh_network", "CASCADE", "CASCADE", Arrays.asList("mesh_uuid"), Arrays.asList("mesh_uuid")));
        final HashSet<TableInfo.Index> _indicesScene = new HashSet<TableInfo.Index>(1);
        _indicesScene.add(new TableInfo.Index("index_scene_mesh_uuid", false, Arrays.asList("mesh_uuid")));
        final TableInfo _infoScene = new TableInfo("scene", _columnsScene, _foreignKeysScene, _indicesScene);
        final TableInfo _existingScene = TableInfo.read(_db, "scene");
        if (! _infoScene.equals(_existingScene)) {
          return new RoomOpenHelper.ValidationResult(false, "scene(com.brinovia.feasymesh.library.Scene).\n"
                  + " Expected:\n" + _infoScene + "\n"
                  + " Found:\n" + _existingScene);
        }
        // Reached only when all seven tables matched. The null message is never shown.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "dc74c1727a65404e3d1795816f05be43", "43469e5728d8a40125eda7981930808a");
    // The helper's file name comes from the Room builder configuration, and the callback above is
    // attached so the schema logic runs on open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory decides which SQLite implementation backs the helper; this class only
    // supplies the configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Builds the tracker that tells observers, such as LiveData-returning queries, when one of the
   * listed tables is written.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views to map onto
    // base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These seven names must match the table names created above. A table left off this list would
    // change without notifying its observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mesh_network","network_key","application_key","provisioner","nodes","groups","scene");
  }

  /**
   * Deletes every row but keeps the tables, indices and room_master_table.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes, checkpoint and vacuum below are
    // blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The seven deletes commit together or not at all. If one throws, the finally block ends the
      // transaction without setTransactionSuccessful, so it rolls back.
      super.beginTransaction();
      // Postpones foreign key checks until commit, so the delete order cannot cause a constraint
      // failure partway through. Deleting mesh_network first already cascades into the child
      // tables while foreign keys are on, and the later deletes clear any rows that are left.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `mesh_network`");
      _db.execSQL("DELETE FROM `network_key`");
      _db.execSQL("DELETE FROM `application_key`");
      _db.execSQL("DELETE FROM `provisioner`");
      _db.execSQL("DELETE FROM `nodes`");
      _db.execSQL("DELETE FROM `groups`");
      _db.execSQL("DELETE FROM `scene`");
      super.setTransactionSuccessful();
    } finally {
      // Runs on success or failure, so the transaction begun above is always ended.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log into the main file, and the returned cursor
      // is closed right away. This lets VACUUM below see and shrink a file that no longer holds
      // the deleted data.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller wrapped this call in an outer
      // transaction, the vacuum is skipped while the deletes still take effect.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy construction. The first read avoids locking once the DAO exists. Inside
   * the lock the field is tested again, so two threads racing here create only one instance, and
   * every caller afterwards gets that same object.
   */
  @Override
  MeshNetworkDao getMeshNetworkDao() {
    if (_meshNetworkDao != null) {
      return _meshNetworkDao;
    } else {
      // Every DAO getter locks on this database object, so the first creations of different DAOs
      // serialize against one another.
      synchronized(this) {
        // Another thread may have built the DAO between the unsynchronized check and acquiring the
        // lock; this second check keeps that instance instead of replacing it.
        if(_meshNetworkDao == null) {
          _meshNetworkDao = new MeshNetworkDao_Impl(this);
        }
        return _meshNetworkDao;
      }
    }
  }

  /**
   * Same lazy, single-instance pattern as getMeshNetworkDao. The DAO is bound to this database and
   * created on first request.
   */
  @Override
  NetworkKeyDao getNetworkKeyDao() {
    if (_networkKeyDao != null) {
      return _networkKeyDao;
    } else {
      synchronized(this) {
        if(_networkKeyDao == null) {
          _networkKeyDao = new NetworkKeyDao_Impl(this);
        }
        return _networkKeyDao;
      }
    }
  }

  /**
   * The singular and plural key DAOs are distinct types with separate cached instances; getting
   * one never builds the other.
   */
  @Override
  NetworkKeysDao getNetworkKeysDao() {
    if (_networkKeysDao != null) {
      return _networkKeysDao;
    } else {
      synchronized(this) {
        if(_networkKeysDao == null) {
          _networkKeysDao = new NetworkKeysDao_Impl(this);
        }
        return _networkKeysDao;
      }
    }
  }

  @Override
  ApplicationKeyDao getApplicationKeyDao() {
    if (_applicationKeyDao != null) {
      return _applicationKeyDao;
    } else {
      synchronized(this) {
        if(_applicationKeyDao == null) {
          _applicationKeyDao = new ApplicationKeyDao_Impl(this);
        }
        return _applicationKeyDao;
      }
    }
  }

  /**
   * Lazily creates and caches the ApplicationKeysDao for this database, using the same locking as
   * the getters above.
   */
  @Override
  ApplicationKeysDao getApplicationKeysDao() {
    if (_applicationKeysDao != null) {
      return _applicationKeysDao;
    } else {
      synchronized(this) {
        if(_applicationKeysDao == null) {
          _applicationKeysDao = new ApplicationKeysDao_Impl(this);
        }
        return _applicationKeysDao;
      }
    }
  }

  @Override
  ProvisionerDao getProvisionerDao() {
    if (_provisionerDao != null) {
      return _provisionerDao;
    } else {
      synchronized(this) {
        if(_provisionerDao == null) {
          _provisionerDao = new ProvisionerDao_Impl(this);
        }
        return _provisionerDao;
      }
    }
  }

  @Override
  ProvisionersDao getProvisionersDao() {
    if (_provisionersDao != null) {
      return _provisionersDao;
    } else {
      synchronized(this) {
        if(_provisionersDao == null) {
          _provisionersDao = new ProvisionersDao_Impl(this);
        }
        return _provisionersDao;
      }
    }
  }

  /**
   * Both node DAO getters cache separately. Each is built once per database object and reused for
   * the life of this instance.
   */
  @Override
  ProvisionedMeshNodeDao getProvisionedMeshNodeDao() {
    if (_provisionedMeshNodeDao != null) {
      return _provisionedMeshNodeDao;
    } else {
      synchronized(this) {
        if(_provisionedMeshNodeDao == null) {
          _provisionedMeshNodeDao = new ProvisionedMeshNodeDao_Impl(this);
        }
        return _provisionedMeshNodeDao;
      }
    }
  }

  @Override
  ProvisionedMeshNodesDao getProvisionedMeshNodesDao() {
    if (_provisionedMeshNodesDao != null) {
      return _provisionedMeshNodesDao;
    } else {
      synchronized(this) {
        if(_provisionedMeshNodesDao == null) {
          _provisionedMeshNodesDao = new ProvisionedMeshNodesDao_Impl(this);
        }
        return _provisionedMeshNodesDao;
      }
    }
  }

  /**
   * Creates the GroupsDao on first call under this instance's lock, then returns the cached object
   * without locking.
   */
  @Override
  GroupsDao getGroupsDao() {
    if (_groupsDao != null) {
      return _groupsDao;
    } else {
      synchronized(this) {
        if(_groupsDao == null) {
          _groupsDao = new GroupsDao_Impl(this);
        }
        return _groupsDao;
      }
    }
  }

  @Override
  GroupDao getGroupDao() {
    if (_groupDao != null) {
      return _groupDao;
    } else {
      synchronized(this) {
        if(_groupDao == null) {
          _groupDao = new GroupDao_Impl(this);
        }
        return _groupDao;
      }
    }
  }

  /**
   * Same double-checked caching for ScenesDao. A reference published through the volatile field is
   * seen fully built by other threads.
   */
  @Override
  ScenesDao getScenesDao() {
    if (_scenesDao != null) {
      return _scenesDao;
    } else {
      synchronized(this) {
        if(_scenesDao == null) {
          _scenesDao = new ScenesDao_Impl(this);
        }
        return _scenesDao;
      }
    }
  }

  /**
   * Last of the thirteen getters. Like the others, it passes this database to the DAO, so the
   * DAO's queries share this class's connection, transactions and invalidation tracking.
   */
  @Override
  SceneDao getSceneDao() {
    if (_sceneDao != null) {
      return _sceneDao;
    } else {
      synchronized(this) {
        if(_sceneDao == null) {
          _sceneDao = new SceneDao_Impl(this);
        }
        return _sceneDao;
      }
    }
  }
}
